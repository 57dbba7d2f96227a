/*
 * Scroller that starts every scroll with a duration of zero whatever the caller asks for, so a
 * scroll reaches its end position without animating.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ZeroDurationScroller extends Scroller {
    private int mDuration = 0;

    public ZeroDurationScroller(Context context) {
        super(context);
    }

    public ZeroDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ZeroDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads pass mDuration, which nothing in the class changes from 0.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
