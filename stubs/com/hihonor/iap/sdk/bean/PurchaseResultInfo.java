/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final String purchaseProductInfo;
    private final String purchaseProductInfoSig;

    /** A purchase as the store hands it out: its JSON and the signature over that JSON. */
    public PurchaseResultInfo(String purchaseProductInfo, String purchaseProductInfoSig) {
        this.purchaseProductInfo = purchaseProductInfo;
        this.purchaseProductInfoSig = purchaseProductInfoSig;
    }

    public String getPurchaseProductInfo() {
        return purchaseProductInfo;
    }

    public String getPurchaseProductInfoSig() {
        return purchaseProductInfoSig;
    }
}
