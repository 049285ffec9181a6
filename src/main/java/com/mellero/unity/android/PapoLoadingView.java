/*
 * Wraps an indeterminate, centred spinner in a full-screen FrameLayout. show attaches it to the
 * activity's content and hide detaches it from whatever parent it has. Both post their work to the
 * UI thread, so callers may be on any thread.
 */
package com.mellero.unity.android;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class PapoLoadingView {
    /**
     * Held weakly so this object does not keep the Activity alive; each call reads it again
     * through get().
     */
    private WeakReference<Activity> activityWeakReference;
    private FrameLayout container;
    private FrameLayout.LayoutParams layoutParams;
    private ProgressBar progressBar;

    public PapoLoadingView(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        container = new FrameLayout(activity);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        FrameLayout.LayoutParams progressBarLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayout.gravity = Gravity.CENTER;
        container.addView(progressBar, progressBarLayout);
    }

    public void hide() {
        // Removes the container from its current parent, so show must have attached it first.
        activityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        });
    }

    public void show() {
        activityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityWeakReference.get().addContentView(container, layoutParams);
            }
        });
    }
}
