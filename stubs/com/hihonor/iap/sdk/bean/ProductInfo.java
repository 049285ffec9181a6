/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.sdk.bean;

public class ProductInfo {
    private final int productType;
    private final String productId;
    private final String price;
    private final String originalLocalPrice;
    private final long microsPrice;

    public ProductInfo(int productType, String productId, String price, String originalLocalPrice, long microsPrice) {
        this.productType = productType;
        this.productId = productId;
        this.price = price;
        this.originalLocalPrice = originalLocalPrice;
        this.microsPrice = microsPrice;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalLocalPrice() {
        return originalLocalPrice;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }
}
