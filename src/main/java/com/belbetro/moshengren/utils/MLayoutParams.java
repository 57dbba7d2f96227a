/*
 * MarginLayoutParams subclass that adds no fields or behaviour. Each constructor passes its
 * arguments straight to the matching superclass constructor, taking sizes in pixels, copying
 * another params object or reading XML attributes.
 */
package com.belbetro.moshengren.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Px;

public class MLayoutParams extends ViewGroup.MarginLayoutParams {
    public MLayoutParams(@Px int width, @Px int height) {
        super(width, height);
    }

    public MLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public MLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public MLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
