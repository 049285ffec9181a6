/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
    /** The subscription part of a purchase, read from its JSON. */
    public static class Subscription {
        private int subscriptionState;

        public int getSubscriptionState() {
            return subscriptionState;
        }
    }

    private String productId;
    private int productType;
    private String purchaseToken;
    private int purchaseState;
    private Subscription subscription;

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
