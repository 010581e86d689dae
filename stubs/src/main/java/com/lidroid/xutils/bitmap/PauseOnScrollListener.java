package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/** Stand-in for xUtils' PauseOnScrollListener: pauses image loading while a list scrolls or flings, then hands the event on. */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final BitmapUtils bitmapUtils;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener externalListener;

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling,
            AbsListView.OnScrollListener customListener) {
        this.bitmapUtils = bitmapUtils;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) bitmapUtils.resumeTasks();
        else if (scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll) bitmapUtils.pauseTasks();
        else if (scrollState == SCROLL_STATE_FLING && pauseOnFling) bitmapUtils.pauseTasks();
        if (externalListener != null) externalListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalListener != null)
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
