package com.belbetro.moshengren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture is clipped to a rectangle with rounded corners (avatars, cards). The
 * subclasses only change the outline through buildClipPath.
 */
public class XCRoundRectImageView extends ImageView {
    private final Path clipPath = new Path();
    /**
     * Corner radius in pixels, 8dp.
     */
    protected float cornerRadius;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        buildClipPath(clipPath, w, h);
    }

    /**
     * Fills path with the outline the picture is clipped to, for a view of w x h pixels.
     */
    protected void buildClipPath(Path path, int w, int h) {
        path.addRoundRect(0, 0, w, h, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
