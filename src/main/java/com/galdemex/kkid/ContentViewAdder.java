package com.galdemex.kkid;

import android.widget.FrameLayout;

public final class ContentViewAdder implements Runnable
{
    public final ContentViewHolder holder;

    public ContentViewAdder(final ContentViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void run() {
        // -1 is MATCH_PARENT for width and height, so the view covers the whole content area on
        // top of what is already there.
        this.holder.activitySupplier.get().addContentView(this.holder.view, new FrameLayout.LayoutParams(-1, -1));
    }
}
