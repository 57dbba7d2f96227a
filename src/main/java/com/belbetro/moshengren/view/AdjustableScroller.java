/*
 * Scroller whose scrolls all run for one fixed duration held by the instance, 200 ms unless
 * setDuration changes it, whatever duration the caller passes.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AdjustableScroller extends Scroller {
    /**
     * Duration in milliseconds applied to every scroll started after it is set.
     */
    private int mDuration = 200;

    public AdjustableScroller(Context context) {
        super(context);
    }

    public AdjustableScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public AdjustableScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * 设置滚动时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so callers that pass their own duration still get
        // mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
