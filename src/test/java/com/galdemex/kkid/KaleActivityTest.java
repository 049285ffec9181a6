/*
 * Starts KaleActivity on Robolectric and reads the parent-setting preferences it writes. The tests
 * cover the startup toast and full-screen flag, and the overlay that stores choices and closes for
 * good. The usage timer's cover is checked by running UsageTimerTask directly and counting
 * children of the content frame. Each test's preferences are set before start, because
 * ParentSetting reads the started flag only when it is built.
 */
package com.galdemex.kkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class KaleActivityTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // The same file name ParentSetting opens, so values written here are what the activity
        // reads.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("parent-setting", Context.MODE_PRIVATE);
    }

    private static KaleActivity start() {
        KaleActivity activity = Robolectric.buildActivity(KaleActivity.class).setup().get();
        // The overlay is added through runOnUiThread, so it only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startsWithItsNativeInitToastAndFullScreen() {
        KaleActivity activity = start();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void parentSettingOverlayStoresChoicesAndClosesForGood() {
        KaleActivity activity = start();
        Spinner sleep = activity.findViewById(R.id.sleep_time);
        sleep.setSelection(5);
        SeekBar useTime = activity.findViewById(R.id.use_time_bar);
        useTime.setProgress(50);
        shadowOf(useTime).getOnSeekBarChangeListener().onStopTrackingTouch(useTime);
        shadowOf(Looper.getMainLooper()).idle();
        // Selection 5 stores "21:30" as soon as it is chosen, with no separate save step.
        assertEquals("21:30", preferences.getString("sleep-time", null));
        assertEquals(30, preferences.getInt("use-time", 0));
        // Progress 50 is stored as 30 minutes, and the bar is moved to 66, the position that 30
        // maps back to.
        assertEquals(66, useTime.getProgress());

        activity.findViewById(R.id.ps_back).performClick();
        assertNull(activity.findViewById(R.id.sleep_time));
        assertEquals("1", preferences.getString("parent-setting-key", null));
        // A second start reads the stored "1" and shows no overlay.
        assertNull(start().findViewById(R.id.sleep_time));
    }

    private static String hoursFromNow(int hours) {
        Calendar time = Calendar.getInstance();
        // Calendar carries the hour over midnight, so the result is always a valid time of day.
        time.add(Calendar.HOUR_OF_DAY, hours);
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    private static void minutes(ParentSetting setting, int count) throws InterruptedException {
        for (int i = 0; i < count; ++i) {
            // Runs the task on its own thread, as the Timer would, and joins it so the runs stay
            // one after another.
            Thread timer = new Thread(new UsageTimerTask(setting));
            timer.start();
            timer.join();
        }
        // Cover changes are posted to the main looper, so they only show after idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usageLimitsCoverTheActivityAfterUseTimeAndInsideTheSleepWindow() throws Exception {
        preferences.edit().putString("parent-setting-key", "1").putInt("use-time", 15).putInt("rest-time", 5)
                .putString("sleep-time", hoursFromNow(2)).putString("wake-time", hoursFromNow(3)).commit();
        ViewGroup content = start().findViewById(android.R.id.content);
        ParentSetting setting = KaleAppManager.getInstance().getParentSetting();
        int children = content.getChildCount();
        minutes(setting, 14);
        assertEquals(children, content.getChildCount());
        // The 15th minute reaches use-time 15 and covers.
        minutes(setting, 1);
        assertEquals(children + 1, content.getChildCount());
        // Five rest minutes reach rest-time 5 outside the sleep window and uncover.
        minutes(setting, 5);
        assertEquals(children, content.getChildCount());

        setting.setSleepTime(hoursFromNow(-1));
        setting.setWakeTime(hoursFromNow(1));
        // The window now surrounds the present, so the very first used minute covers.
        minutes(setting, 1);
        assertEquals(children + 1, content.getChildCount());
        minutes(setting, 10);
        // Ten rest minutes exceed rest-time 5, but inside the sleep window the cover stays.
        assertEquals(children + 1, content.getChildCount());
    }
}
