package com.galdemex.kkid;

import android.widget.FrameLayout;

public final class ContentViewAdder implements Runnable
{
    public final ContentViewHolder holder;

    public ContentViewAdder(final ContentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Covers the whole content area on top of what is already there.
        this.holder.activitySupplier.get().addContentView(this.holder.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
