/*
 * Plain static fields with no defaults of their own, so enabled starts false and every reference
 * stays null until something assigns it.
 */
package com.galdemex.analytics;

import android.content.Context;

/**
 * Analytics state shared by KaleAnalyticsApp, which fills it from the manifest's meta-data, and
 * KaleAnalyticsManager, which reads it and caches the ids it fetches.
 */
public class UmData {
    public static Context context;
    public static String appKey;
    public static String channel;
    public static boolean enabled;
    public static String OAID;
    public static String UMID;
    public static String UMZID;
}
