/*
 * Maps ages linearly onto a horizontal track, inset by padding and a thumb radius, and turns
 * touches back into whole ages. A touch-down picks one thumb. Each down or move snaps the finger
 * to the nearest age, and moveThumb limits it by the other thumb, then redraws and notifies the
 * listener only when a value actually changed. onDraw paints a grey track, a coloured span between
 * the thumbs and two outlined white thumbs.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Age range bar with two thumbs over the ages 18 to 60. The left thumb gives the lower age, the
 * right thumb the upper one; the two never cross.
 */
public class BidirectionalSeekBar extends View {
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 60;

    /**
     * One paint is shared by the track, the span and both thumbs, so onDraw sets style, width and
     * colour before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int minValue = MIN_AGE;
    private int maxValue = MAX_AGE;
    /**
     * -1 none, 0 the left thumb, 1 the right thumb.
     */
    private int dragging = -1;
    private RangeChangeListener listener;

    public interface RangeChangeListener {
        void onRangeChanged(int minValue, int maxValue);
    }

    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setFocusable(true);
    }

    public void setOnSeekBarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Places the thumbs by their distance from the ends: left steps up from 18, right steps down
     * from 60. setkuangao(9, 10) shows 27 to 50; setkuangao(0, 0) the whole range. The listener is
     * not called.
     */
    public void setkuangao(int left, int right) {
        // Clamps the lower age into 18..60: left 9 gives 27, left 50 gives 60.
        minValue = Math.max(MIN_AGE, Math.min(MIN_AGE + left, MAX_AGE));
        // Keeps the upper age no lower than the lower one: setkuangao(40, 30) gives min 58, and
        // max 30 is raised to 58.
        maxValue = Math.max(minValue, Math.min(MAX_AGE - right, MAX_AGE));
        invalidate();
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float trackStart() {
        // Inset by a thumb radius so a thumb at either end is drawn whole inside the padding.
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float xOf(int value) {
        // Linear over 42 ages: with a track from x = 30 to 450, age 28 sits at 30 + 420 * 10 / 42
        // = 130.
        return trackStart() + (trackEnd() - trackStart()) * (value - MIN_AGE) / (MAX_AGE - MIN_AGE);
    }

    private int valueAt(float x) {
        float width = trackEnd() - trackStart();
        // Before layout, or when padding leaves no room, the width is not positive; 18 is returned
        // instead of dividing by it.
        if (width <= 0) {
            return MIN_AGE;
        }
        // Rounds to the nearest age and clamps, so touches past either end give 18 or 60. On the
        // track above, x = 135 gives 18 + round(10.5) = 29.
        int value = MIN_AGE + Math.round((x - trackStart()) / width * (MAX_AGE - MIN_AGE));
        return Math.max(MIN_AGE, Math.min(value, MAX_AGE));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits a thumb's diameter, 4 dp of slack and the padding; width takes what the
        // parent offers.
        int height = (int) (thumbRadius() * 2 + 4 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, paint);
        paint.setColor(Color.parseColor("#02cda0"));
        canvas.drawLine(xOf(minValue), cy, xOf(maxValue), cy, paint);
        for (int value : new int[]{minValue, maxValue}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xOf(value), cy, thumbRadius(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.parseColor("#02cda0"));
            canvas.drawCircle(xOf(value), cy, thumbRadius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can move that way.
                float toMin = Math.abs(event.getX() - xOf(minValue));
                float toMax = Math.abs(event.getX() - xOf(maxValue));
                // Example: with both thumbs at 40, a touch at age 35 picks the left thumb, while
                // one at 40 or 45 picks the right.
                dragging = toMin < toMax || (toMin == toMax && value < minValue) ? 0 : 1;
                // Stops a scrolling parent from taking the gesture while a thumb is held; released
                // again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Applied on down too, so a single tap moves the chosen thumb to the touched age.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice makes later moveThumb calls change nothing until the next
                // down.
                dragging = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(int value) {
        int oldMin = minValue;
        int oldMax = maxValue;
        if (dragging == 0) {
            // The lower thumb stops at the upper one instead of passing it, keeping minValue <=
            // maxValue.
            minValue = Math.min(value, maxValue);
        } else if (dragging == 1) {
            maxValue = Math.max(value, minValue);
        }
        // Snapping to whole ages leaves most moves with no change; skipping those avoids needless
        // redraws and repeated listener calls.
        if (oldMin != minValue || oldMax != maxValue) {
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(minValue, maxValue);
            }
        }
    }
}
