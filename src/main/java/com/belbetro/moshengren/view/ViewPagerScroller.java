/*
 * Scroller with a fixed, settable duration, 2000 ms by default, that can be installed into a
 * ViewPager by reflection so the pager's page changes animate with that duration.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    private int duration = 2000;
    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * 通过反射把ViewPager的滚动器替换为当前对象
     *
     * @param viewPager
     */
    public void attachToViewPager(ViewPager viewPager) {
        // If the field "mScroller" cannot be found or set, the stack trace is printed and the pager keeps
        // its own scroller.
        try {
            // Looks the field up on ViewPager itself, so the field name must match the library in
            // use; setAccessible lifts the access check before the write.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置滚动时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        // Affects only scrolls started after the call.
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in, which this parameter shadows, is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
