package com.belbetro.moshengren.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view with rounded corners (banner pages, chat pictures); the same outline as
 * XCRoundRectImageView.
 */
public class CustomRoundAngleImageView extends XCRoundRectImageView {

    public CustomRoundAngleImageView(Context context) {
        super(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
