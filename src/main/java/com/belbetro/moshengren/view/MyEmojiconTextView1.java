package com.belbetro.moshengren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for reply lines that may hold emoji and coloured spans; the platform draws the emoji.
 */
public class MyEmojiconTextView1 extends TextView {

    public MyEmojiconTextView1(Context context) {
        super(context);
    }

    public MyEmojiconTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEmojiconTextView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
