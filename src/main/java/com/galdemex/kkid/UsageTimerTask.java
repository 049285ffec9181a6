/*
 * TimerTask that calls checkUsage on its ParentSetting each time the Timer fires it, on the
 * Timer's thread.
 */
package com.galdemex.kkid;

import java.util.TimerTask;

public final class UsageTimerTask extends TimerTask
{
    public final ParentSetting parentSetting;

    public UsageTimerTask(final ParentSetting parentSetting) {
        this.parentSetting = parentSetting;
    }

    @Override
    public final void run() {
        this.parentSetting.checkUsage();
    }
}
