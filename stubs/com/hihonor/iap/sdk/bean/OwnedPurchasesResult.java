/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchaseList;
    private final List<String> sigList;
    private final String continueToken;

    public OwnedPurchasesResult(List<String> purchaseList, List<String> sigList, String continueToken) {
        this.purchaseList = purchaseList;
        this.sigList = sigList;
        this.continueToken = continueToken;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public List<String> getSigList() {
        return sigList;
    }

    public String getContinueToken() {
        return continueToken;
    }
}
