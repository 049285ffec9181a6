/*
 * Shows one app-open ad as a splash. The ad starts loading on construction, and show(timeout) ends
 * at once if the load failed, shows the ad if it has loaded, or else puts a centred progress
 * spinner on the activity and waits. The spinner doubles as the waiting flag: onLoaded shows the
 * ad, and onFailed or the timeout end the splash, only while the spinner is present, so only the
 * first of these to arrive acts. Results are reported through AdmobExt.adsHandler.
 */
package com.mellero.unity.admobext;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

class AdmobSplash implements IAdDelegate {
    private ProgressBar loadingView;
    private WeakReference<Activity> activityWeakReference;
    private AdmobOpenAd ad;
    private Boolean loaded, failed;
    public AdmobSplash(Activity activity, String adId) {
        activityWeakReference = new WeakReference<>(activity);
        // Uses the mark id "splash" with once set to true, so the ad is not loaded again after
        // dismissal.
        ad = new AdmobOpenAd(activity, adId,"splash", this, true);
        loaded = failed = false;
    }

    private void createLoading(){
        loadingView = new ProgressBar(activityWeakReference.get());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        activityWeakReference.get().addContentView(loadingView, params);
    }

    private void onSplashComplete() {
        removeLoading();
        AdmobExt.adsHandler.handleAction("onSplashComplete");
    }

    private void removeLoading() {
        if(loadingView != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    public void onComplete(String markId) {
        onSplashComplete();
    }
    @Override
    public void onFailed(String markId, String msg) {
        failed = true;
        Log.d("Unity","Splash failed " + msg);
        // A failure is reported even before show is called; if show is waiting, onSplashComplete
        // is reported as well.
        AdmobExt.adsHandler.handleActionWithMsg("onSplashFailed", msg);
        if (loadingView != null) {
            onSplashComplete();
        }
    }
    @Override
    public void onLoaded(String markId) {
        loaded = true;
        Log.d("Unity","splash loaded");
        // The ad is shown at once only while show is waiting; otherwise the loaded flag lets a
        // later show call display it.
        if (loadingView != null) {
            // The spinner is removed first, so the timeout check finds it gone and does not end
            // the splash.
            removeLoading();
            ad.show();
        }
    }
    @Override
    public void onShowed(String markId) {

    }

    public void show(float timeout) {
        if (failed) {
            onSplashComplete();
        }else if (loaded) {
            ad.show();
        } else {
            createLoading();
            // The handler binds to the current thread's looper; showSplash calls this method on
            // the UI thread.
            Handler handler = new Handler();
            // The delay is in milliseconds, so a timeout of 3.5 waits 3500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activityWeakReference.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A spinner still present means neither a load nor a failure arrived
                            // in time.
                            if (loadingView != null) {
                                onSplashComplete();
                            }
                        }
                    });
                }
            }, (int)(timeout*1000));
        }
    }
}
