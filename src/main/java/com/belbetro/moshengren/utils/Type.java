/*
 * Serializable holder for a type code, toWant, switchQueue and status, plus two nested helpers for
 * chat screen layout. ScreenUtils works out heights from the screen size, the window's visible
 * frame and a 50 dp edit bar, and estimates the soft keyboard height. KeyboardPrefs stores the
 * last measured keyboard height in its own SharedPreferences file, so that value can be used while
 * the keyboard is hidden. KeyboardPrefs.init must receive a context before any of its methods run,
 * including calls made through getKeyboardHeight.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbetro.moshengren.Application;

import java.io.Serializable;

public class Type implements Serializable{
    int type;
    String toWant;
    String switchQueue;
    int status;

    public int getStatus() {
        return status;
    }

    public String getSwitchQueue() {
        return switchQueue;
    }

    public String getToWant() {
        return toWant;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSwitchQueue(String switchQueue) {
        this.switchQueue = switchQueue;
    }

    public void setToWant(String toWant) {
        this.toWant = toWant;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only the type field appears in the output; the other three fields are left out.
     */
    @Override
    public String toString() {
        return "Type{" +
                "type='" + type + '\'' +
                '}';
    }


    public static class ScreenUtils {

        /**
         * Adding 0.5 before the cast rounds to the nearest pixel: 50 dp at density 2.75 gives
         * 137.5 + 0.5, which truncates to 138.
         */
        public static int dpToPx(int dp) {
            // 屏幕密度
            float val = Application.getInstance().getResources().getDisplayMetrics().density;
            return (int) (dp * val + 0.5);
        }

    /*
     * 方法: 默认的编辑栏高度
     * 参数: null
     * 返回: height int
     */
        public static int getDefaultHeightPx(Activity activity) {
            return dpToPx(50);
        }

    /*
     * 方法: 正常表情 面板高度
     * 参数: null
     * 返回: height int
     */
        public static int getEmotionPanelHeight(Activity activity) {//在正常情况下 表情面板的高度
            // With the keyboard shown, a 2340 px screen, an 80 px status bar, a 138 px edit bar
            // and an 860 px keyboard leave 1262 px for the emotion panel.
            return getScreenHeight(activity) - getStatusBarHeight(activity) - getDefaultHeightPx(activity) - getKeyboardHeight(activity);

        }

    /*
     * 方法: 正常聊天面板高度
     * 参数: null
     * 返回: height int
     */
        public static int getAppContentHeight(Activity activity) {//在正常情况下 聊天面板的高度
            // Same sum as getContentHeightWithoutEmotion: screen height minus the status bar top
            // and the edit bar.
            return getScreenHeight(activity) - getStatusBarHeight(activity) - getDefaultHeightPx(activity);
        }


    /*
     * 方法: 隐藏输入法
     * 参数: View
     * 返回: null
     */
        public static void hideKeyboard(View v) {
            InputMethodManager imm = (InputMethodManager) Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
        }


    /**
     * 方法: 获取高度
     * 描述: 软键盘未显示的时候   内容区  高度
     */
        public static int getContentHeightWithoutEmotion(Activity activity) {//在正常情况下 聊天面板的高度
            return getScreenHeight(activity) - getStatusBarHeight(activity) - getDefaultHeightPx(activity);
        }

    /*
     * 方法: 获取  app高度（窗口可见区域高度）
     * 参数: null
     * 返回: height int
     */
        public static int getAppHeight(Activity activity) {
            // The visible display frame excludes the area covered by the soft keyboard, so this
            // height shrinks while the keyboard is open.
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            return r.height();
        }

    /*
     * 方法: 获取 键盘高度
     * 参数: null
     * 返回: keyboardHeight = 键盘高度
     */
        public static int getKeyboardHeight(Activity activity) {

            // Whatever screen height below the status bar the visible frame does not cover is
            // taken as keyboard: 2340 - 80 - 1400 gives 860.
            int keyboardHeight = getScreenHeight(activity) - getStatusBarHeight(activity) - getAppHeight(activity);

            LogUtils.logDebug("emotionHeight", "height=" + keyboardHeight);
            LogUtils.logDebug("emotionHeight", "getScreenHeight=" + getScreenHeight(activity));
            LogUtils.logDebug("emotionHeight", "getStatusBarHeight=" + getStatusBarHeight(activity));
            LogUtils.logDebug("emotionHeight", "getAppHeight=" + getAppHeight(activity));

            // A zero or negative result means no keyboard. In that case the last saved height is
            // used, or 787 px if none was saved. A positive result is saved for next time.
            if (keyboardHeight <= 0) {
                keyboardHeight = Type.KeyboardPrefs.getInt2("KeyboardHeightmoshengren", 787);
            } else {
                Type.KeyboardPrefs.putInt("KeyboardHeightmoshengren", keyboardHeight);
            }
            return keyboardHeight;
        }

    /*
     * 方法: 获取 状态栏高度
     * 参数: null
     * 返回: statusBarHeight
     */
        public static int getStatusBarHeight(Activity activity) {
            Rect r = new Rect();

            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // The top of the visible frame serves as the status bar height.
            return r.top;
        }
    /*
     * 方法: 获取  手机的屏幕高度
     * 参数: activity
     * 返回: screenHeight  手机的屏幕高度
     */
        public static int getScreenHeight(Activity activity) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenHeight = dm.heightPixels;
            return screenHeight;
        }

    /*
     * 方法: 判断键盘 是否显示
     * 参数: activity
     * 返回: showing 键盘状态
     */
        public static boolean isKeyboardShowing(Activity activity) {

            int height = getScreenHeight(activity) - getStatusBarHeight(activity) - getAppHeight(activity);
            // Any nonzero difference, negative ones included, counts as showing.
            // getKeyboardHeight, by contrast, treats only positive values as a keyboard.
            boolean showing = (height == 0) ? false : true;
            return showing;
        }

    /*
     * 方法: 显示键盘
     * 参数: View
     * 返回: null
     */
        public static void showKeyboard(final View v) {
            v.requestFocus();
            // Posting runs showSoftInput on a later turn of the view's message queue, after the
            // focus request.
            v.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
            });
        }
    }


    /**
     * 描述:  键盘高度  的存储
     */
    public static class KeyboardPrefs {

        public static final String PREF_NAME = "jianpan_key";


        /**
         * Static and null until init runs; each accessor reopens the preferences file from it.
         */
        private static Context context;

        public static void init(Context context) {
            KeyboardPrefs.context = context;
        }

        public static int getInt2(String key, int defValue) {
            SharedPreferences sp2 = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            int i = sp2.getInt(key, defValue);
            return i;
        }

        public static String getString2(String key) {
            SharedPreferences sp2 = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String i = sp2.getString(key, "");
            return i;
        }

        public static void putInt(String key, int defValue) {
            SharedPreferences sp2 = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp2.edit();
            edit.putInt(key, defValue);
            // commit writes synchronously and blocks the caller. getKeyboardHeight reaches this
            // every time it sees a positive height.
            edit.commit();
        }


        public static void putString(String key, String defValue) {
            SharedPreferences sp2 = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp2.edit();
            edit.putString(key, defValue);
            edit.commit();
        }
    }

}
