/*
 * Receives the outcome of an owned-purchases query: a result page or an ApiException.
 */
package com.galdemex.hornoriap;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;

public interface ICallback {
    void onSuccess(OwnedPurchasesResult result);
    void onFailed(ApiException error);
}
