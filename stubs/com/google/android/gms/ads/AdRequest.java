/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves (see AppOpenAd).
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
