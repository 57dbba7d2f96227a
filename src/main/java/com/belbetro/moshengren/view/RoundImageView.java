/*
 * Replaces the inherited rounded-rectangle outline with the largest centred circle, so the picture
 * outside it is not drawn.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Image view clipped to the largest circle centred in it.
 */
public class RoundImageView extends XCRoundRectImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void buildClipPath(Path path, int w, int h) {
        // Example: a 200 x 120 view clips to a circle of radius 60 centred at (100, 60).
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
