/*
 * Watches the activity window's visible display height on every global layout pass and reports a
 * large drop as the keyboard showing and a large rise as it hiding, passing the size of the change
 * to a listener. attach builds the watcher before it sets the listener, so the null checks cover
 * any layout pass that comes first.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    private View decorView;

    /**
     * Visible height at the last reported change; 0 means nothing has been measured yet, so the
     * first pass only records a baseline.
     */
    int lastHeight;

    private KeyboardListener listener;

    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public KeyboardHeightWatcher(Activity activity) {

        decorView = activity.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int height = r.height();

                System.out.println(height + "");
                if(lastHeight == 0)
                {
                    lastHeight = height;
                    return;
                }

                if(lastHeight == height)
                {
                    return;
                }

                // Only changes over 200 pixels count: 1800 to 1000 reports shown with 800, then
                // 1000 back to 1800 reports hidden with 800.
                if(lastHeight - height > 200) // keyboard shown
                {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }
                }
                else if(height - lastHeight > 200) // keyboard hidden
                {
                    if (listener != null) {
                        listener.onKeyboardHidden(height - lastHeight);
                    }
                }
                else
                {
                    // A smaller shift returns before the update below, so the baseline stays at
                    // the last large change.
                    return;
                }
                lastHeight = height;

            }
        });
    }


    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }
}
