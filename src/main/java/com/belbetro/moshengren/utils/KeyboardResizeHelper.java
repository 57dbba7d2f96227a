/*
 * Resizes an activity's content by hand: a global layout listener on the first child of the
 * content frame watches the bottom of the window's visible frame and sets that child's layout
 * height to match. The first layout pass records the child's original height. When the visible
 * bottom changes and the hidden part exceeds a quarter of the root view's height, the height is
 * set to the visible bottom after a 150 ms delay; otherwise the original height is restored at
 * once. previousUsableHeight keeps layout passes with an unchanged frame from doing any work.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 如果activity的布局带有ScrollView,
 * 而且你不想在 AndroidManifest.xml 中设置 SOFT_INPUT_ADJUST_RESIZE (该属性会导致状态栏变灰),
 * 那么在 Activity#setContentView() 之后使用该类即可实现跟 SOFT_INPUT_ADJUST_RESIZE 一样的效果,
 * 而且状态栏不会变灰.
 */

public class KeyboardResizeHelper {
    /**
     * Guards the one-time capture of originalContentHeight on the first layout pass.
     */
    private boolean isFirstLayout = true;

    /**
     * 首次布局时内容视图的高度
     */
    private int originalContentHeight;
    private int previousUsableHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private View contentView;

    /**
     * 状态栏高度，仅在 Android P 以下记录
     */
    private int statusBarHeight;

    private KeyboardResizeHelper(final Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (isFirstLayout) {
                            originalContentHeight = contentView.getHeight();
                            isFirstLayout = false;
                        }
                        int statusBarH = ClipboardUtils.getStatusBarHeight(activity);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && statusBarH != 0) {
                            statusBarHeight = statusBarH;
                        }
                        possiblyResizeChildOfContent();
                    }
                });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    /**
     * 计算当前可用高度. 可用高度肯定随着输入法的显示和隐藏改变.
     *
     * @return 当前可用高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The bottom edge of the visible frame serves as the usable height, so when a keyboard
        // covers the lower part of the screen this value drops by about the keyboard's height.
        return r.bottom;
    }

    /**
     * 重置布局of activity's content view accordingly.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        if (usableHeight != previousUsableHeight) {
            //获取可用高度
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            LogUtils.logDebug("possiblyResizeChildOfContent", "usableHeightSansKeyboard=" + usableHeightSansKeyboard);

            //获取上一屏幕到当前屏幕高度差值=键盘高度
            int heightDifference = usableHeightSansKeyboard - usableHeight;
            LogUtils.logDebug("possiblyResizeChildOfContent", "heightDifference=" + heightDifference);

            // Root height 2000 with bottom 1200 gives a difference of 800, above 2000 / 4 = 500,
            // so the content is set to 1200 high; a difference of 500 or less takes the else
            // branch.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int sdkInt = Build.VERSION.SDK_INT;
                        contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                        contentView.requestLayout();

                        // previousUsableHeight changes only when this delayed task runs, so layout
                        // passes in the 150 ms before then post further tasks.
                        previousUsableHeight = usableHeight;
                    }
                }, 150);

            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = originalContentHeight;
                contentView.requestLayout();

                previousUsableHeight = usableHeight;
            }

        }
    }

    public static void assistActivity(Activity activity) {
        // The instance is not stored; the layout listener references it, so it stays alive as long
        // as the content view's tree holds that listener.
        new KeyboardResizeHelper(activity);
    }
}
