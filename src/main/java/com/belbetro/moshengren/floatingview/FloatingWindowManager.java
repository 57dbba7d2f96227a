package com.belbetro.moshengren.floatingview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.MatchState;

/**
 * The floating voice-match button. One FloatingMagnetView is kept for the whole app and moved
 * into the content FrameLayout of whichever Activity shows it; no system window is used.
 * It is shown only while a voice match is live (MatchState.pendingUserId is "2"; the home
 * tab sets that when the partner joins the channel).
 */
public class FloatingWindowManager {

    private static FloatingWindowManager instance;
    private FloatingMagnetView magnetView;
    private MagnetViewListener listener;

    private FloatingWindowManager() {
    }

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the button once; it stays off screen until an attach while a match is live.
     */
    public void show() {
        if (magnetView == null) {
            createView(Application.getInstance());
        }
    }

    public void setListener(MagnetViewListener listener) {
        this.listener = listener;
        if (magnetView != null) {
            magnetView.setMagnetViewListener(listener);
        }
    }

    /**
     * Called on every resume, so the button follows the user from screen to screen.
     */
    public void attach(Activity activity) {
        addTo(activity);
    }

    /**
     * Called on every stop: takes the button out of that Activity only.
     */
    public void detach(Activity activity) {
        FrameLayout frameLayout = getContentFrame(activity);
        if (magnetView != null && frameLayout != null && magnetView.getParent() == frameLayout) {
            frameLayout.removeView(magnetView);
        }
    }

    public void attachToActivity(Activity activity) {
        addTo(activity);
    }

    /**
     * Takes the button off the screen it is on. The argument may be the Application, so the view's
     * own parent is used rather than the given Context.
     */
    public void detachFromActivity(Context context) {
        if (magnetView != null && magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
    }

    private void addTo(Activity activity) {
        if (!"2".equals(MatchState.pendingUserId)) {
            return;
        }
        FrameLayout frameLayout = getContentFrame(activity);
        if (frameLayout == null) {
            return;
        }
        if (magnetView == null) {
            createView(activity);
        }
        if (magnetView.getParent() == frameLayout) {
            return;
        }
        if (magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        frameLayout.addView(magnetView);
    }

    private FrameLayout getContentFrame(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void createView(Context context) {
        int size = dpToPx(context, 60);
        magnetView = new FloatingMagnetView(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.home_syyy);
        magnetView.addView(imageView, new FrameLayout.LayoutParams(size, size));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.setMargins(0, 0, dpToPx(context, 13), dpToPx(context, 160));
        magnetView.setLayoutParams(params);
        magnetView.setMagnetViewListener(listener);
    }

    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
