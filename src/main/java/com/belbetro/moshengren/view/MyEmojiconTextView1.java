package com.belbetro.moshengren.view;

import android.content.Context;
import android.util.AttributeSet;

import io.github.rockerhieu.emojicon.EmojiconTextView;

/**
 * Emoji text view for reply lines that may hold emoji and coloured spans.
 */
public class MyEmojiconTextView1 extends EmojiconTextView {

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
