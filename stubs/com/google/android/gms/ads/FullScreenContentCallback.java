/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves (see AppOpenAd).
 */
package com.google.android.gms.ads;

/**
 * The real callback also has onAdClicked and onAdImpression, which this stub lacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
