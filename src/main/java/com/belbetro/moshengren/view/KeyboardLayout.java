/*
 * Detects the soft keyboard from layout size: it remembers the largest bottom coordinate seen and
 * treats a smaller bottom as the keyboard covering part of the window. A listener set with
 * setOnkbdStateListener hears -1 on the first layout, KEYBOARD_SHOWN while the bottom sits below
 * that maximum, and KEYBOARD_HIDDEN once it comes back to it.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardLayout extends LinearLayout {
    /**
     * Negative byte codes handed to the listener as ints; STATE_UNSET matches the -1 sent on the
     * first layout.
     */
    public static final byte KEYBOARD_HIDDEN = (byte) -2;
    public static final byte KEYBOARD_SHOWN = (byte) -3;
    public static final byte STATE_UNSET = (byte) -1;
    private boolean initialized;
    private boolean keyboardShown;
    private int maxHeight = 0;
    private OnKeyboardStateListener stateListener;

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(int i);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exceptions from layout or from the listener are caught here and not rethrown.
        try {
            super.onLayout(changed, l, t, r, b);
            if (this.initialized) {
                // Only grows, so the tallest layout seen is taken as the keyboard-free height.
                this.maxHeight = this.maxHeight < b ? b : this.maxHeight;
            } else {
                this.initialized = true;
                this.maxHeight = b;
                if (this.stateListener != null) {
                    this.stateListener.onKeyboardStateChanged(-1);
                }
            }
            if (this.initialized) {
                // Fires on every layout while shorter than the maximum, not only on the change.
                // Example: maximum 1920, keyboard up gives b 1100, so SHOWN; back at 1920 sends
                // HIDDEN once.
                if (this.maxHeight > b) {
                    this.keyboardShown = true;
                    if (this.stateListener != null) {
                        this.stateListener.onKeyboardStateChanged(KEYBOARD_SHOWN);
                    }
                }
            }
            if (this.initialized && this.keyboardShown) {
                if (this.maxHeight == b) {
                    this.keyboardShown = false;
                    if (this.stateListener != null) {
                        this.stateListener.onKeyboardStateChanged(KEYBOARD_HIDDEN);
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    public void setOnkbdStateListener(OnKeyboardStateListener listener) {
        this.stateListener = listener;
    }
}
