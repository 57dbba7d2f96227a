package com.belbetro.moshengren.xiala;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout: the androidx SwipeRefreshLayout under the app's own name, so
 * layouts and screens can name com.belbetro.moshengren.xiala.SwipeRefreshLayout. Its nested
 * OnRefreshListener is the androidx one.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
