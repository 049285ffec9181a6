/*
 * Finds or creates a headless dispatcher fragment in the host's support FragmentManager under a
 * fixed tag, so every helper built for the same activity shares one fragment. The listener
 * interface carries a result Intent back to the caller.
 */
package com.galdemex.kkid;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class ActivityResultHelper {
    public ActivityResultDispatcherFragment dispatcher;

    public ActivityResultHelper(final FragmentActivity host) {
        dispatcher = this.getDispatcher(host);
    }

    public final ActivityResultDispatcherFragment getDispatcher(final FragmentActivity host) {
        final FragmentManager fragmentManager = host.getSupportFragmentManager();
        // Looking up the tag first keeps a second dispatcher from being added when a helper is
        // built again for the same host.
        ActivityResultDispatcherFragment tempDispatcher = (ActivityResultDispatcherFragment)fragmentManager.findFragmentByTag("on_act_result_event_dispatcher_fragment");
        if (tempDispatcher == null) {
            tempDispatcher = new ActivityResultDispatcherFragment();
            // commitAllowingStateLoss lets the add go through even after the host saved its state,
            // and executePendingTransactions runs it at once so the fragment is attached before
            // the constructor returns.
            fragmentManager.beginTransaction().add(tempDispatcher, "on_act_result_event_dispatcher_fragment").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return tempDispatcher;
    }

    public interface ActivityResultListener
    {
        void onResult(final Intent data);
    }
}
