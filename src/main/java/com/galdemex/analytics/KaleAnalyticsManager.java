/*
 * Lazily created singleton that wraps Umeng calls over the static state in UmData, which the
 * Application fills. Every logging method returns at once unless UmData.enabled is true. The typed
 * logEvent overloads wrap one key and value in a map and pass it to logEventWithData. start() must
 * run after UmData is filled; it asks for the OAID asynchronously, then runs the full Umeng init.
 * UMID and UMZID are fetched on first request and cached in UmData.
 */
package com.galdemex.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.HashMap;
import java.util.Map;

public class KaleAnalyticsManager {

    private static KaleAnalyticsManager instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static KaleAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new KaleAnalyticsManager();
        }
        return instance;
    }

    public void enableLog(boolean enable) {
        UMConfigure.setLogEnabled(enable);
    }

    /**
     * Returns whatever the OAID callback registered in start() last stored; nothing here waits for
     * that callback.
     */
    public String getOAID() {
        return UmData.OAID;
    }

    /**
     * A null or empty cached value triggers a lookup with the stored context, so an empty result
     * is looked up again on the next call.
     */
    public String getUMID() {
        if (!TextUtils.isEmpty(UmData.UMID)) return UmData.UMID;
        // get umid
        UmData.UMID = UMConfigure.getUMIDString(UmData.context);
        return UmData.UMID;
    }

    public String getUMZID() {
        if (!TextUtils.isEmpty(UmData.UMZID)) return UmData.UMZID;
        // get umzid
        UmData.UMZID = UMConfigure.getUmengZID(UmData.context);
        return UmData.UMZID;
    }

    public void logEvent(String key) {
        if (!UmData.enabled) return;
        MobclickAgent.onEvent(UmData.context, key);
        Log.d("KaleUM", "log event " + key);
    }

    public void logEvent(String key, String paramkey, double paramvalue) {
        if (!UmData.enabled) return;
        // The double is boxed into the map, so Umeng receives it as a Double under paramkey.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(paramkey, paramvalue);
        logEventWithData(key, map);
    }

    public void logEvent(String key, String paramkey, float paramvalue) {
        if (!UmData.enabled) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(paramkey, paramvalue);
        logEventWithData(key, map);
    }

    public void logEvent(String key, String paramkey, int paramvalue) {
        if (!UmData.enabled) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(paramkey, paramvalue);
        logEventWithData(key, map);
    }

    public void logEvent(String key, String paramkey, Boolean paramvalue) {
        if (!UmData.enabled) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(paramkey, paramvalue);
        logEventWithData(key, map);
    }

    public void logEvent(String key, String paramkey, String paramvalue) {
        if (!UmData.enabled) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(paramkey, paramvalue);
        logEventWithData(key, map);
    }

    /**
     * The caller's map goes straight to Umeng, so its keys become the event's parameter names.
     */
    public void logEventWithData(String key, Map<String, Object> paramvalue) {
        if (!UmData.enabled) return;
        MobclickAgent.onEventObject(UmData.context, key, paramvalue);
    }

    public void start() {
        Log.d("KaleUM", "enabled " + UmData.enabled + ",key " + UmData.appKey);
        if (UmData.enabled) {
            // init um analytics
            UMConfigure.getOaid(UmData.context, new OnGetOaidListener() {
                @Override
                public void onGetOaid(final String oaid) {
                    // oaid value
                    UmData.OAID = oaid;
                }
            });
            UMConfigure.init(UmData.context, UmData.appKey, UmData.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }
}
