/*
 * Pairs an overlay view with the activity it belongs to, holding the activity weakly so a queued
 * holder does not keep a finished activity reachable.
 */
package com.galdemex.kkid;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A view and the activity it is to cover, as ContentViewAdder adds it.
 */
public final class ContentViewHolder
{
    public final WeakReference<Activity> activitySupplier;
    public final View view;

    public ContentViewHolder(final Activity activity, final View view) {
        this.activitySupplier = new WeakReference<Activity>(activity);
        this.view = view;
    }
}
