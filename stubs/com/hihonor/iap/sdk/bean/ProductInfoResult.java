/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class ProductInfoResult {
    private final List<ProductInfo> productInfos;

    public ProductInfoResult(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }
}
