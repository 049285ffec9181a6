/*
 * A lazily created singleton whose init builds the ParentSetting and starts analytics. It shows
 * the settings overlay only while the started flag is unset, then starts the usage timer. The
 * ParentSetting kept here is both what getParentSetting hands out and what the timer task checks.
 */
package com.galdemex.kkid;

import android.app.Activity;

import com.galdemex.analytics.KaleAnalyticsManager;

import java.util.Timer;

/**
 * Starts the kids' shell for an activity: analytics, the parent settings overlay until the parents
 * have set it up, and the once-a-minute usage check.
 */
public final class KaleAppManager
{
    private static final long MINUTE = 60 * 1000;
    private static KaleAppManager instance;
    private ParentSetting parentSetting;
    private Timer timer;

    public static KaleAppManager getInstance() {
        if (instance == null) {
            instance = new KaleAppManager();
        }
        return instance;
    }

    public final void init(final Activity activity) {
        // Set first: the overlay's controls write to it.
        this.parentSetting = new ParentSetting(activity);
        KaleAnalyticsManager.getInstance().start();
        if (!this.parentSetting.parentSettingStarted) {
            final ParentSettingView settingView = new ParentSettingView(activity);
            settingView.closeRequested = true;
            activity.runOnUiThread(new ContentViewAdder(new ContentViewHolder(activity, settingView.rootView)));
        }
        // Cancelling the previous timer on a repeated init stops two tasks from counting minutes
        // against different ParentSetting objects.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer(true);
        // The timer is a daemon, so it does not hold the process open; the first check comes one
        // full minute after init.
        this.timer.schedule(new UsageTimerTask(this.parentSetting), MINUTE, MINUTE);
    }

    public final ParentSetting getParentSetting() {
        return this.parentSetting;
    }
}
