/*
 * Exercises AdmobExt on a Robolectric HonorActivity, recording every callback as a string in
 * order. Main-looper time advanced by wait lets ad loads and timeouts complete. The tests cover
 * caching and showing open ads with their retries, and splash ads with a spinner and a timeout.
 * They also check background detection, test-device registration and the alert.
 */
package com.mellero.unity.admobext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galdemex.hornoriap.HonorActivity;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobExtTest {
    private static final String AD_ID = "ca-app-pub-3940256099942544/9257395921";
    /**
     * The failure text the "bad" unit id produces, reused because several flows report it.
     */
    private static final String BAD_FAILED = "failed Invalid ad unit id: bad";
    private ActivityController<HonorActivity> unity;
    private AdmobExt ext;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(HonorActivity.class).setup();
        ext = new AdmobExt();
        ext.init(unity.get(), new AdmobExt.IAdsClient() {
            public void OnOpenAdLoaded() { calls.add("loaded"); }
            public void OnOpenAdFailed(String msg) { calls.add("failed " + msg); }
            public void OnOpenAdComplete() { calls.add("complete"); }
            public void OnOpenAdShowed() { calls.add("showed"); }
            public void OnSplashComplete() { calls.add("splash complete"); }
            public void OnSplashFailed(String msg) { calls.add("splash failed " + msg); }
        });
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean spinning() {
        ViewGroup content = unity.get().findViewById(android.R.id.content);
        // The splash spinner counts as showing while a ProgressBar is the content frame's last
        // child.
        return content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar;
    }

    @Test
    public void cacheOpenAdsLoadsEachAdOrReportsTheFailure() {
        ext.cacheOpenAds(AD_ID, 2);
        ext.cacheOpenAds("bad", 1);
        ext.cacheOpenAds("", 1);
        wait(1000);
        // Two loads for AD_ID and one failure for "bad"; the empty id produces no callback at all.
        assertEquals(Arrays.asList("loaded", "loaded", BAD_FAILED), calls);
    }

    @Test
    public void showOpenAdShowsALoadedAdOrCompletesAtOnceAndRetriesFailures() {
        ext.showOpenAd();
        wait(0);
        // With nothing cached, showOpenAd reports complete at once instead of showing anything.
        assertEquals(Arrays.asList("complete"), calls);
        ext.cacheOpenAds(AD_ID, 1);
        ext.cacheOpenAds("bad", 1);
        wait(1000);
        ext.showOpenAd();
        wait(0);
        assertEquals(Arrays.asList("complete", "loaded", BAD_FAILED, "showed"), calls);
        ShadowDialog.getLatestDialog().dismiss();
        wait(1000);
        // Dismissing the shown ad reports complete, then the failed unit is retried, failing
        // again, and AD_ID is loaded anew.
        assertEquals(Arrays.asList("complete", "loaded", BAD_FAILED, "showed", "complete", BAD_FAILED, "loaded"), calls);

        calls.clear();
        unity.get().finish();
        ext.showOpenAd();
        wait(1000);
        // With the host finished, showOpenAd reports complete instead of showed, and the failed
        // and loaded retries still follow.
        assertEquals(Arrays.asList("complete", BAD_FAILED, "loaded"), calls);
    }

    @Test
    public void splashShowsWhenItLoadsAndCompletesAfterTimeoutOrFailure() {
        ext.initSplash(AD_ID);
        ext.showSplash(5);
        // The spinner covers the activity as soon as showSplash starts, before the splash has
        // loaded.
        assertTrue(spinning());
        wait(1000);
        assertFalse(spinning());
        ShadowDialog.getLatestDialog().dismiss();
        wait(0);
        // Only dismissing the shown splash reports complete.
        assertEquals(Arrays.asList("splash complete"), calls);

        ext.initSplash(AD_ID);
        ext.showSplash(0.1f);
        wait(100);
        // A 0.1 s timeout ends the wait before the load, removing the spinner and reporting
        // complete once; the late load adds nothing.
        assertFalse(spinning());
        assertEquals(2, calls.size());

        ext.initSplash("bad");
        ext.showSplash(5);
        wait(1000);
        assertFalse(spinning());
        // A failing splash reports its failure and then complete.
        assertEquals(Arrays.asList("splash complete", "splash complete", "splash " + BAD_FAILED, "splash complete"), calls);
    }

    @Test
    public void backgroundTestDevicesAndAlert() {
        assertFalse(ext.isFromBackground());
        assertFalse(ext.isAppBackground());
        unity.pause().stop();
        assertTrue(ext.isFromBackground());
        // isFromBackground is true only once after a stop; reading it clears it.
        assertFalse(ext.isFromBackground());

        ext.addTestDevice("device-1");
        // The device id ends up in MobileAds' global request configuration.
        assertEquals(Collections.singletonList("device-1"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        ext.showAlert();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
