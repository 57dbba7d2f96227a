package com.belbetro.moshengren.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also asks for more when its content, already at its end, is pulled
 * up. Both go to one EasyEvent; each state lasts until refreshComplete / loadMoreComplete. The
 * refresh part is the androidx SwipeRefreshLayout.
 */
public class EasyRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private EasyEvent easyEvent;
    private boolean loadingMore = false;
    private float downY;

    public interface EasyEvent {
        void onRefreshing();

        void onLoadMore();
    }

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addEasyEvent(final EasyEvent easyEvent) {
        this.easyEvent = easyEvent;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                easyEvent.onRefreshing();
            }
        });
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The spinner view is added in the constructor, so the layout's content comes last.
                View content = getChildAt(getChildCount() - 1);
                if (easyEvent != null && !loadingMore && !isRefreshing() && downY - ev.getY() > touchSlop
                        && !content.canScrollVertically(1)) {
                    loadingMore = true;
                    easyEvent.onLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
