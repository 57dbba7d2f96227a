package com.belbetro.moshengren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports its scrolling to a ScrollListener: every position change, reaching the
 * bottom (onLoadMore) and coming to rest (onScrollIdle, 100 ms after the last change).
 */
public class MyScrollView extends ScrollView {
    private static final int IDLE_DELAY = 100;
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onLoadMore();

        void onScrollIdle();

        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private final Runnable idleTask = new Runnable() {
        @Override
        public void run() {
            if (scrollListener != null) {
                scrollListener.onScrollIdle();
            }
        }
    };

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener == null) {
            return;
        }
        scrollListener.onScrollChanged(x, y, oldx, oldy);
        // Only a move that ends at the bottom counts, so resting there asks once.
        if (y != oldy && !canScrollVertically(1)) {
            scrollListener.onLoadMore();
        }
        removeCallbacks(idleTask);
        postDelayed(idleTask, IDLE_DELAY);
    }
}
