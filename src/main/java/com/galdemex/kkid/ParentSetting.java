/*
 * Stores the parents' choices as SharedPreferences strings and ints, and reads them back on every
 * checkUsage call. Changes therefore take effect at the next minute without a restart. The use and
 * rest counters live only in this object and are reset whenever the activity switches between
 * covered and uncovered. The cover itself is added and removed through runOnUiThread, so
 * checkUsage can run on the timer thread.
 */
package com.galdemex.kkid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * The parents' limits, kept in SharedPreferences, and the usage count that enforces them: after
 * the use time, or inside the sleep window, a blocking view covers the activity until the rest time
 * has passed outside the sleep window.
 */
public final class ParentSetting
{
    private static final String STARTED_KEY = "parent-setting-key";
    private final SharedPreferences preferences;
    private final WeakReference<Activity> activity;
    /**
     * Public and read by KaleAppManager to decide whether the settings overlay is due; checkUsage
     * counts nothing while it is false.
     */
    public boolean parentSettingStarted;
    private int usedMinutes;
    private int restedMinutes;
    /**
     * Set when a cover is requested and cleared at uncover; this field, not the view tree, decides
     * whether a minute counts as use or as rest.
     */
    private View cover;

    public ParentSetting(final Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        this.preferences = activity.getSharedPreferences("parent-setting", Context.MODE_PRIVATE);
        // Only the exact string "1" counts as started; a missing key, read as the empty default,
        // or any other value leaves setup pending.
        this.parentSettingStarted = "1".equals(this.preferences.getString(STARTED_KEY, ""));
    }

    public final void setValue(final String key, final String value) {
        // apply persists in the background, but the new value is visible to the next getString or
        // getInt at once, so the next checkUsage already sees it.
        this.preferences.edit().putString(key, value).apply();
    }

    public final void setSleepTime(final String time) {
        this.setValue("sleep-time", time);
    }

    public final void setWakeTime(final String time) {
        this.setValue("wake-time", time);
    }

    public final void setUseTime(final int minutes) {
        this.preferences.edit().putInt("use-time", minutes).apply();
    }

    public final void setRestTime(final int minutes) {
        this.preferences.edit().putInt("rest-time", minutes).apply();
    }

    /**
     * One call is one minute, of use while the activity is uncovered and of rest while it is covered.
     */
    public final void checkUsage() {
        if (!this.parentSettingStarted) {
            return;
        }
        final boolean sleeping = this.inSleepWindow();
        if (this.cover == null) {
            ++this.usedMinutes;
            // With the default use time of 30, the 30th uncovered call covers; inside the sleep
            // window the very next call covers, whatever the count.
            if (this.usedMinutes >= this.preferences.getInt("use-time", 30) || sleeping) {
                this.restedMinutes = 0;
                this.coverActivity();
            }
        } else {
            ++this.restedMinutes;
            // Rest only ends outside the sleep window, so at night the cover stays however many
            // minutes pass; usedMinutes restarts at zero to grant the full use time again.
            if (this.restedMinutes >= this.preferences.getInt("rest-time", 10) && !sleeping) {
                this.usedMinutes = 0;
                this.uncoverActivity();
            }
        }
    }

    private boolean inSleepWindow() {
        final Calendar now = Calendar.getInstance();
        final int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        final int sleep = minuteOfDay(this.preferences.getString("sleep-time", "20:30"));
        final int wake = minuteOfDay(this.preferences.getString("wake-time", "07:30"));
        // A window that crosses midnight runs from sleep to the end of the day and on to wake.
        if (sleep <= wake) {
            return minute >= sleep && minute < wake;
        }
        // Defaults give sleep 1230 and wake 450; at 23:00, minute 1380 is inside by the first
        // test, at 06:00 (360) by the second, and noon (720) fails both.
        return minute >= sleep || minute < wake;
    }

    /**
     * Expects "H:MM" or "HH:MM"; a value without a colon throws ArrayIndexOutOfBoundsException,
     * and non-digits throw NumberFormatException out of checkUsage.
     */
    private static int minuteOfDay(final String time) {
        final String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private void coverActivity() {
        final Activity host = this.activity.get();
        if (host == null) {
            // With the activity gone, cover stays null, so the next call counts use again and
            // tries to cover again.
            return;
        }
        final View view = new View(host);
        view.setBackgroundColor(Color.BLACK);
        // Takes every touch, so nothing under it can be used.
        view.setClickable(true);
        // Assigned before the add is posted, so the following minute already counts as rest even
        // if the UI thread has not run the adder yet.
        this.cover = view;
        host.runOnUiThread(new ContentViewAdder(new ContentViewHolder(host, view)));
    }

    private void uncoverActivity() {
        final View view = this.cover;
        // Cleared before the host check, so a lost activity cannot leave the counters stuck in
        // rest mode.
        this.cover = null;
        final Activity host = this.activity.get();
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted after the add, so the cover is in place by now.
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });
    }
}
