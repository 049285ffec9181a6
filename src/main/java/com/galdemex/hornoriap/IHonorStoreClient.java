/*
 * Callbacks through which IapHelper reports store readiness, purchase history, product details,
 * and purchase success or cancellation.
 */
package com.galdemex.hornoriap;

import java.util.List;

public interface IHonorStoreClient {
    int getBuyCode();
    void onStoreReady();
    void onUserCancel();
    void onGotPurchaseHistory(int type, List<String> identifier,List<String> token);
    void onProductsListed(List<IapHelper.ProductDetail> data,int productType);
    void onPurchaseSuccess(String productId,String token,boolean isNew);
}
