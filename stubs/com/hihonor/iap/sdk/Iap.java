/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.sdk;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity, String appId, String appSecret) {
        return new IapClient(appId);
    }
}
