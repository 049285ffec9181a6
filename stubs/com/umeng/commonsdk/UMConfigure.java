/*
 * Stand-in for Umeng's analytics SDK, which no registry here serves: set-up and the device ids.
 * The ids and the OAID are made once per install and kept in the app's preferences; the UMID is
 * empty until init has run.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean logEnabled;
    private static boolean initialized;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String message) {
        if (logEnabled) Log.i("UMLog", message);
    }

    public static void preInit(Context context, String appKey, String channel) {
        log("preInit " + appKey + ", channel " + channel);
    }

    /**
     * Only sets a flag and logs in this stub; the real init starts the SDK's reporting under this
     * app key and channel.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        log("init " + appKey + ", channel " + channel + ", device type " + deviceType);
    }

    public static String getUMIDString(Context context) {
        return initialized ? deviceId(context, "umid") : "";
    }

    public static String getUmengZID(Context context) {
        return deviceId(context, "umzid");
    }

    /** Answers on the main looper, as the SDK answers from its own thread. */
    public static void getOaid(Context context, final OnGetOaidListener listener) {
        final String oaid = deviceId(context, "oaid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid(oaid);
            }
        });
    }

    private static String deviceId(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }
}
