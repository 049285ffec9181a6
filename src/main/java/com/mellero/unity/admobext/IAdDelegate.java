/*
 * Four callbacks, each keyed by markId, so one listener can tell several loaded ads apart.
 */
package com.mellero.unity.admobext;

/**
 * Results of one AdmobOpenAd, each told with the ad's mark id.
 */
public interface IAdDelegate {
    void onComplete(String markId);

    void onFailed(String markId, String msg);

    void onLoaded(String markId);

    void onShowed(String markId);
}
