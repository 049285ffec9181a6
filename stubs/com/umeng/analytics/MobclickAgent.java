/*
 * Stand-in for Umeng's analytics SDK, which no registry here serves: the event calls. It keeps
 * the events it is handed, in order, and logs them when logging is on.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Each event's name with its parameters (null for a plain event). */
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public static void onEvent(Context context, String name) {
        onEventObject(context, name, null);
    }

    public static void onEventObject(Context context, String name, Map<String, Object> params) {
        events.add(new AbstractMap.SimpleEntry<>(name, params));
        UMConfigure.log("event " + name + " " + params);
    }

    /**
     * Only logs here; the real SDK saves its pending statistics before the process is killed.
     */
    public static void onKillProcess(Context context) {
        UMConfigure.log("kill process, " + events.size() + " events kept");
    }
}
