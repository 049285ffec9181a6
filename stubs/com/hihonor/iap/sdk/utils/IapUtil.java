/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

public class IapUtil {
    /** The extras of the payment page's result Intent. */
    public static final String EXTRA_PURCHASE = "purchaseProductInfo";
    public static final String EXTRA_SIGNATURE = "purchaseProductInfoSig";

    /** Null when the Intent carries no purchase. */
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_PURCHASE) == null) return null;
        return new PurchaseResultInfo(data.getStringExtra(EXTRA_PURCHASE), data.getStringExtra(EXTRA_SIGNATURE));
    }
}
