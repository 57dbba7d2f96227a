/*
 * Lays the children out in one row and shows the menu by scrolling this view's own content
 * sideways, so scrollX is the width of menu showing, kept between 0 and menuWidth. onLayout sets
 * menuWidth, which the touch code needs for clamping. A gesture starts in onInterceptTouchEvent,
 * which records the down point and takes over once a sideways drag passes the touch slop.
 * onTouchEvent then follows the finger and, on release, hands the settling to the Scroller, which
 * computeScroll steps through frame by frame.
 */
package com.belbetro.moshengren.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row layout whose first child is the content and whose other children form a menu hidden off
 * its right edge. A sideways drag to the left reveals the menu; on release it opens fully when
 * more than half is showing and closes otherwise. A tap on the content of an open row closes it.
 */
public class EasySwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Sum of the widths of all children after the first, from the last layout; 0 before any
     * layout.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * X of the previous move, so each move scrolls by the finger's change since then, not since
     * the down.
     */
    private float lastX;
    /**
     * True once this row has claimed the gesture; on release only a drag can leave the menu open,
     * so a tap on an open row settles it to 0.
     */
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Hides the menu at once, without animation.
     */
    public void closeMenu() {
        // Without the abort, a settle still running would go on scrolling after scrollTo.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // A menu gets the width its layout params ask for, with no limit from the row's width,
            // and exactly the content's height.
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: content 1080 wide and menus 200 and 160 give x = 1440 and menuWidth = 360.
        menuWidth = getChildCount() == 0 ? 0 : x - getChildAt(0).getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                // An open row takes a tap on its content for itself, to close.
                return getScrollX() > 0 && downX < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps a scrolling parent, such as a list, from taking the gesture once it is
                    // a sideways drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left raises scrollX; example: scrollX 100, lastX 500 and x
                    // 460 give 140, then clamped to 0..menuWidth.
                    int scrollX = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(scrollX, menuWidth)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example with menuWidth 360: released at 200 it opens to 360, at 150 it closes to
                // 0.
                int target = dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0;
                scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
                invalidate();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while the settle runs; postInvalidate brings the call for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
