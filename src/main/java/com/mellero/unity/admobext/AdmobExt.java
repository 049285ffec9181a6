/*
 * Connects a host activity to AdMob app-open ads and reports their results back to a client. init
 * stores the activity, the client and a handler bound to the looper of the thread that calls it,
 * so it must run before any other method. cacheOpenAds creates ads on the UI thread and registers
 * each in refs under a generated mark id. Their load callbacks arrive as onLoaded or onFailed,
 * which sort the ads into the loaded and failed lists that showOpenAd draws from. Every outcome is
 * forwarded as an action string through adsHandler, and a splash ad is created and shown on its
 * own path.
 */
package com.mellero.unity.admobext;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmobExt implements IAdDelegate, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AdmobExt";
    /**
     * Set by init and passed as the delegate to each cached ad.
     */
    public static AdmobExt instance;
    public static Activity unityActivity;
    /**
     * Assigned in init; AdmobSplash reads it statically to report splash results.
     */
    public static AdsHandler adsHandler;
    private IAdsClient adClient;
    private AdmobSplash splashAd;
    /**
     * loaded holds ads whose load succeeded and that have not been shown yet; failed holds ads
     * whose load failed and that wait for a retry in showOpenAd.
     */
    private List<AdmobOpenAd> loaded, failed;
    /**
     * Load callbacks carry only a mark id, so onLoaded and onFailed use this map to find the ad
     * object.
     */
    private Map<String, AdmobOpenAd> refs;
    /**
     * Counter behind the generated mark ids, reset to 0 by init.
     */
    private int adCount;

    /**
     * Set when the host activity stops, and cleared by isFromBackground.
     */
    private boolean inBackground = false;

    /**
     * Each call builds a configuration holding only this one id, so a second call replaces the
     * first id instead of adding to it.
     */
    public void addTestDevice(String id) {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(id);
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    /**
     * A null or empty ad id is ignored, and an amount of zero or less creates no ads.
     */
    public void cacheOpenAds(final String adId, final int amount){
        if(TextUtils.isEmpty(adId)) return;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //wait for callback when loaded
                for (int i = 0; i < amount; ++i) {
                    // For example, with adCount at 2 and amount 3 the ids are openad2, openad3 and
                    // openad4, and adCount ends at 5.
                    String markId = "openad" + adCount++;
                    // The constructor starts loading at once; once is false, so the ad loads again
                    // after each dismissal.
                    AdmobOpenAd ad = new AdmobOpenAd(unityActivity, adId, markId, instance,false);
                    refs.put(markId, ad);
                }
            }
        });
    }

    /**
     * Host callbacks, called by AdsHandler on its looper's thread.
     */
    public interface IAdsClient {
        void OnOpenAdLoaded();
        void OnOpenAdFailed(String msg);
        void OnOpenAdComplete();
        void OnOpenAdShowed();
        void OnSplashComplete();
        void OnSplashFailed(String msg);
    }
    /**
     * Turns action strings into client calls on the looper given at construction, so callbacks
     * raised on the UI thread reach the client on the thread that ran init.
     */
    public static class AdsHandler extends Handler {
        private IAdsClient client;

        public AdsHandler(IAdsClient client, Looper looper) {
            super(looper);
            this.client = client;
        }

        /**
         * The message has no "message" key, so only actions that need no text should be sent this
         * way.
         */
        public void handleAction(String action) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            message.setData(bundle);
            sendMessage(message);
        }

        public void handleActionWithMsg(String action, String msg) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("message", msg);
            message.setData(bundle);
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String action = data.getString("action");
            // An action string with no matching case is dropped without calling the client.
            switch (action) {
                case "AdComplete":
                    client.OnOpenAdComplete();
                    break;
                case "AdFailed":
                    client.OnOpenAdFailed(data.getString("message"));
                    break;
                case "AdLoaded":
                    client.OnOpenAdLoaded();
                    break;
                case "AdShowed":
                    client.OnOpenAdShowed();
                    break;
                case "onSplashComplete":
                    client.OnSplashComplete();
                    break;
                case "onSplashFailed":
                    client.OnSplashFailed(data.getString("message"));
                    break;
            }
        }
    }

    /**
     * Calling this again replaces the lists, the map and the counter, so ads cached before the
     * call are no longer tracked.
     */
    public void init(Activity self, IAdsClient client) {

        unityActivity = self;
        adClient = client;
        instance = this;
        loaded = new ArrayList<>();
        failed = new ArrayList<>();
        refs = new HashMap<>();
        adCount = 0;
        adsHandler = new AdsHandler(client, Looper.myLooper());
        unityActivity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * Loading starts here, and showSplash later uses the splashAd assigned by this call.
     */
    public void initSplash(final String adId) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashAd = new AdmobSplash(unityActivity,adId);
            }
        });
    }

    /**
     * Returns false only when a process named after the package has foreground importance; a null
     * process list counts as background.
     */
    public boolean isAppBackground() {
        ActivityManager am = (ActivityManager) unityActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(unityActivity.getPackageName())) {
                if (processInfo.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Read-and-clear: after one stop of the host activity, the first call returns true and the
     * next returns false.
     */
    public boolean isFromBackground() {
        if (inBackground)
        {
            inBackground = false;
            Log.d(TAG,"yes, it is from background");
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG,"resumed " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG,"paused " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG,"stopped " + activity.getLocalClassName());
        // Only the host activity stopping sets the flag; other activities stopping do not.
        if (activity == unityActivity)
        {
            inBackground = true;
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Shows a fixed test dialog whose OK button runs an empty listener.
     */
    public void showAlert() {
        AlertDialog ad = new AlertDialog.Builder(unityActivity)
                .setTitle("hello")
                .setMessage("This is Test")
                .create();
        ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        ad.show();
    }

    public void showOpenAd() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ads whose load failed are queued for reload and the failed list is emptied.
                List<AdmobOpenAd> reloads = new ArrayList<>();
                reloads.addAll(failed);
                failed.clear();
                // Walks backwards so that remove(i) does not shift the indices still to be
                // visited.
                for(int i=loaded.size()-1;i>=0;--i){
                    AdmobOpenAd ad = loaded.get(i);
                    // An ad loaded more than four hours ago is dropped from loaded and loaded
                    // again.
                    if(!ad.isValid()){
                        reloads.add(ad);
                        loaded.remove(i);
                    }
                }
                for(AdmobOpenAd ad: reloads) {
                    // Reloads finish later and come back through onLoaded or onFailed, not within
                    // this call.
                    ad.reload();
                }
                // The oldest ready ad is removed and shown; with none ready, AdComplete is
                // reported at once so the client is not left waiting.
                if(loaded.size() > 0) {
                    AdmobOpenAd ad = loaded.get(0);
                    loaded.remove(0);
                    ad.show();
                }else{
                    adsHandler.handleAction("AdComplete");
                }
            }
        });
    }

    /**
     * timeout is in seconds and applies only while the splash ad is still loading.
     */
    public void showSplash(final float timeout) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashAd.show(timeout);
            }
        });

    }
    /**
     * The IAdDelegate callbacks below come from cached ads and are forwarded through adsHandler.
     */
    @Override
    public void onComplete(String markId) {
        adsHandler.handleAction("AdComplete");
    }

    @Override
    public void onFailed(String markId, String msg) {
        adsHandler.handleActionWithMsg("AdFailed", msg);
        // The ad is found by its mark id and waits here until showOpenAd reloads it.
        failed.add(refs.get(markId));
    }

    @Override
    public void onLoaded(String markId) {
        adsHandler.handleAction("AdLoaded");
       // An ad that has reloaded after being dismissed rejoins the list here.
       loaded.add(refs.get(markId));
    }

    @Override
    public void onShowed(String markId) {
        adsHandler.handleAction("AdShowed");
    }
}
