/*
 * Reads the Umeng key and channel from manifest meta-data when the process starts. Only when a key
 * is present does it pre-initialize Umeng and fill the shared UmData fields that
 * KaleAnalyticsManager reads. The full init is left to KaleAnalyticsManager.start(), and the
 * process-kill hook in onTerminate runs only if pre-init happened.
 */
package com.galdemex.analytics;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class KaleAnalyticsApp extends Application {

    private boolean umengEnabled;

    /**
     * Returns the meta-data value as text, or "" when the key is absent or the lookup throws; a
     * null metaData bundle throws NullPointerException here, which is caught, so the result is
     * also "".
     */
    private String getStringFromMeta(String key) {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.containsKey(key)) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Pre-initialize Umeng analytics when a key is configured
        String umKey = getStringFromMeta("um_key");
        String umChannel = getStringFromMeta("um_channel");
        // With an empty key, umengEnabled and UmData.enabled are left as they are, so without
        // another setter every logging call later returns early.
        if (!TextUtils.isEmpty(umKey)) {
            umengEnabled = true;
            UMConfigure.preInit(this, umKey, umChannel);
            // common data
            UmData.context = this;
            UmData.appKey = umKey;
            UmData.channel = umChannel;
            UmData.enabled = true;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (umengEnabled) {
            MobclickAgent.onKillProcess(this);
        }
    }
}
