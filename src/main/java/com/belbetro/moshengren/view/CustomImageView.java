package com.belbetro.moshengren.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Image view with fully rounded ends: the corner radius is half the shorter side, so a square
 * view shows a circle and a wide one a pill.
 */
public class CustomImageView extends XCRoundRectImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void buildClipPath(Path path, int w, int h) {
        float radius = Math.min(w, h) / 2f;
        path.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
    }
}
