/*
 * Lets RoundImageView draw the picture clipped to its circle, then strokes a white ring over that
 * circle's edge.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round image view with a white border (边框) around the circle.
 */
public class RoundImageView_biankuang extends RoundImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView_biankuang(Context context) {
        this(context, null);
    }

    public RoundImageView_biankuang(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView_biankuang(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // 2 dp wide, converted to pixels once in the constructor.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the ring inside the view; with a 100 px view and a 4 px stroke the ring spans radius 46
        // to 50.
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, borderPaint);
    }
}
