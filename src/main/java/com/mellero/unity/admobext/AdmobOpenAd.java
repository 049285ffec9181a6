/*
 * Wraps one AdMob app-open ad under a mark id: the constructor starts a load at once, and load,
 * show and dismissal results go to the delegate with that id. The delegate and the activity are
 * held weakly. A loaded ad counts as valid for four hours from its load time. Unless it was
 * created with once set, the ad loads again after each dismissal or failed show.
 */
package com.mellero.unity.admobext;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;

public class AdmobOpenAd extends AppOpenAd.AppOpenAdLoadCallback{
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms.
     */
    private static final long VALID_TIME = 4 * 60 * 60 * 1000; //4 hours
    private AppOpenAd ad;
    private String adId, markId;
    /**
     * When true, the ad does not reload after it is dismissed.
     */
    private Boolean once;
    /**
     * Stays 0 until the first load, so isValid returns false before any load has finished.
     */
    private long loadTime;
    private Boolean loaded, failed;
    private WeakReference<IAdDelegate> delegate;
    private WeakReference<Activity> activityWeakReference;

    public AdmobOpenAd(Activity activity, String adId,String markId, IAdDelegate delegate, Boolean once) {
        this.adId = adId;
        this.markId = markId;
        this.once = once;
        this.delegate = new WeakReference<>(delegate);
        activityWeakReference = new WeakReference<>(activity);
        createAndLoad();
    }


    private void createAndLoad() {
        AdRequest request = new AdRequest.Builder().build();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Orientation follows the current window size, so 1920×1080 gives landscape; it is worked
        // out again on every load, so a reload follows rotation.
        int orientation = displayMetrics.widthPixels > displayMetrics.heightPixels ?
                AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE :
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        AppOpenAd.load(activityWeakReference.get(), adId, request, orientation, this);
    }

    public Boolean isValid() {
        // An ad loaded three hours ago is valid; one loaded five hours ago is not.
        return (System.currentTimeMillis()-loadTime) < VALID_TIME;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        delegate.get().onFailed(markId, loadAdError.getMessage());
        Log.d("Unity","open ad failed to load " + loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        // A reload replaces the earlier ad object.
        ad = appOpenAd;
        loadTime = System.currentTimeMillis();
        Log.d("Unity","open ad loaded");
        delegate.get().onLoaded(markId);
    }

    /**
     * Sends a new request with the same ad id, and reports to the same delegate under the same
     * mark id.
     */
    public void reload(){
        createAndLoad();
    }

    /**
     * Requires a completed load. The callback is attached before show so that showing, dismissal
     * and a failure to show are reported.
     */
    public void show(){
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                delegate.get().onComplete(markId);
                // Ads created with once set to true are not loaded again.
                if (!once) {
                    createAndLoad();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d("AdmobExt", "failed to show splash " + adError.getMessage());
                // Ends like a dismissal, so the caller is not left waiting and the ad loads again.
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                delegate.get().onShowed(markId);

            }
        });
        ad.show(activityWeakReference.get());
    }
}
