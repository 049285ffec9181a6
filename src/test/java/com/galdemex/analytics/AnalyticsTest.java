/*
 * Checks the analytics wiring against the MobclickAgent class used in tests, whose static events
 * list records what reaches it. Application start must fill UmData from meta-data, and without
 * um_key it must leave analytics off and drop events. A started manager must pass events through
 * and cache the ids it fetches. The notice toast must stay silent until the third call.
 */
package com.galdemex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.AppNoticeHelper;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // events is static and lives across tests, so each test starts from an empty list.
        MobclickAgent.events.clear();
    }

    @Test
    public void appStartFillsUmDataFromMetaDataAndWithoutKeyLogsNothing() {
        // Robolectric has already run the application's onCreate before the test body, so these
        // values come from the manifest meta-data.
        assertSame(app, UmData.context);
        assertEquals("kale-analytics-key", UmData.appKey);
        assertEquals("family", UmData.channel);
        assertTrue(UmData.enabled);
        KaleAnalyticsManager.getInstance().enableLog(true);
        app.onTerminate();
        // With logging enabled, onTerminate writes a line starting "kill process" under the UMLog
        // tag.
        assertTrue(ShadowLog.getLogsForTag("UMLog").stream().anyMatch(l -> l.msg.startsWith("kill process")));

        // Reset first, so the assertion shows that onCreate left it false rather than that it
        // stayed false.
        UmData.enabled = false;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("um_key");
        app.onCreate();
        assertFalse(UmData.enabled);
        KaleAnalyticsManager.getInstance().logEvent("level", "score", 3);
        assertTrue(MobclickAgent.events.isEmpty());
    }

    @Test
    public void startedManagerHandsEventsToTheSdkAndCachesIds() {
        KaleAnalyticsManager manager = KaleAnalyticsManager.getInstance();
        // Cleared so getUMID below cannot pass on a value cached by an earlier test.
        UmData.UMID = null;
        manager.start();
        // start's work is posted to the main looper, so the OAID is only there after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.getOAID());

        manager.logEvent("level", "score", 3);
        assertEquals("level", MobclickAgent.events.get(0).getKey());
        assertEquals(Collections.singletonMap("score", 3), MobclickAgent.events.get(0).getValue());
        String umid = manager.getUMID();
        assertFalse(umid.isEmpty());
        // The id getUMID returns is also cached in UmData.UMID.
        assertEquals(umid, UmData.UMID);
    }

    @Test
    public void noticeToastShowsFromTheThirdCallOn() {
        AppNoticeHelper.showNoticeOnce(app);
        AppNoticeHelper.showNoticeOnce(app);
        assertNull(ShadowToast.getLatestToast());
        AppNoticeHelper.showNoticeOnce(app);
        assertNotNull(ShadowToast.getLatestToast());
    }
}
