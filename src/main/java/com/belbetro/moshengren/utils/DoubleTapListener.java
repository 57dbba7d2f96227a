/*
 * Touch listener that sorts ACTION_DOWN events into single and double taps by timing each down
 * against the one before it, using a 300 ms limit. Only the first down it ever sees fires
 * onSingleTap at once. After that, every down is checked as a second tap.
 */
package com.belbetro.moshengren.utils;

import android.view.MotionEvent;
import android.view.View;

public class DoubleTapListener implements View.OnTouchListener {

    private int tapCount = 0;
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    private final int doubleTapInterval = 300; // 设置双击事件阈值
    private TapListener listener;

    public DoubleTapListener(TapListener listener) {
        this.listener = listener;
    }
    /**
     * Cleared after the first down, so the instant single tap happens once per listener.
     */
    boolean firstTap = true;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapCount++;
            if (1 == tapCount) {
                firstTapTime = System.currentTimeMillis();

                if (firstTap) {
                    if (listener != null) {
                        listener.onSingleTap();
                    }
                    firstTap = false;
                }


            } else if (2 == tapCount) {
                secondTapTime = System.currentTimeMillis();
                if (secondTapTime - firstTapTime < doubleTapInterval) {
                    if (listener != null) {
                        listener.onDoubleTap();
                    }
                } else {
                        if (listener != null) {
                            listener.onSingleTap();
                        }

                }
                // Resetting the count to 1 and moving firstTapTime forward makes each new down
                // compare with the previous one. For example, downs at 0, 200 and 400 ms give
                // single, double, double, while a down 500 ms later gives single.
                tapCount = 1;
                firstTapTime = secondTapTime;
                secondTapTime = 0;
            }
        }
        // Every event is consumed, including non-down events, so the view's own click handling
        // does not receive them.
        return true;
    }

    public interface TapListener {
        void onSingleTap();
        void onDoubleTap();
    }
}
