/*
 * Static helpers for Android screens: network checks, keyboard hiding, clipboard, emptiness tests,
 * time and duration text, asset reading, bitmap handling, foreground detection and toasts. Two
 * static fields are shared across calls. The lock serializes network checks. The single Toast is
 * built on the first showToast call and reused afterwards, so later messages only replace its
 * text. isNetworkAvailable reports problems through that same toast, so its messages follow the
 * toast's rules, including the Activity cast on first creation.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetro.moshengren.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Taken only by isNetworkAvailable, so concurrent network checks run one at a time.
     */
    private static Object lock = new Object();

    /**
     * Returns true when the mobile network (type 0) or Wi-Fi (type 1) is CONNECTED or CONNECTING.
     * A missing NetworkInfo leaves its state null, which counts as neither. paramBoolean decides
     * whether the failure toast is shown. Any exception shows its text in a toast and returns
     * false, whatever paramBoolean is.
     */
    public static boolean isNetworkAvailable(Context paramContext,
                                             boolean paramBoolean) {
        synchronized (lock) {
            appContext = paramContext;
            try {
                ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
                        .getSystemService("connectivity");
                NetworkInfo mobileInfo = localConnectivityManager.getNetworkInfo(0);
                NetworkInfo.State localState1 = null;
                if (mobileInfo != null)
                    localState1 = mobileInfo.getState();
                NetworkInfo wifiInfo = localConnectivityManager.getNetworkInfo(1);
                NetworkInfo.State localState2 = null;
                if (wifiInfo != null)
                    localState2 = wifiInfo.getState();
                // False only when all four checks hold. For example, mobile DISCONNECTED with
                // Wi-Fi CONNECTING still returns true.
                if ((localState1 != NetworkInfo.State.CONNECTED)
                        && (localState1 != NetworkInfo.State.CONNECTING)
                        && (localState2 != NetworkInfo.State.CONNECTED)
                        && (localState2 != NetworkInfo.State.CONNECTING)) {
                    if (paramBoolean)
                        showToast(paramContext, "当前网络不可用，请检查");
                    return false;
                }

            } catch (Exception e) {
                AppUtils.showToast(paramContext, e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output. When recyle is true
     * the bitmap is recycled right after encoding, and the caller must not draw it again. The
     * bytes are copied out before the stream is closed.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recyle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        if (recyle)
            bitmap.recycle();
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the window token of the focused view, and flag 2 is HIDE_NOT_ALWAYS. With no focused
     * view, getCurrentFocus returns null and the resulting exception is swallowed, so nothing
     * happens.
     */
    public static void hideKeyboard(Activity paramActivity) {
        try {
            InputMethodManager localInputMethodManager = (InputMethodManager) paramActivity
                    .getSystemService("input_method");
            IBinder localIBinder = paramActivity.getCurrentFocus()
                    .getWindowToken();
            localInputMethodManager.hideSoftInputFromWindow(localIBinder, 2);
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * Hides the keyboard only while an input method is active, using the given EditText's window
     * token rather than the focused view's.
     */
    public static void hideSoftInput(Context paramContext, EditText paramEditText) {
        InputMethodManager localInputMethodManager = (InputMethodManager) paramContext
                .getSystemService("input_method");
        if (localInputMethodManager.isActive()) {
            IBinder localIBinder = paramEditText.getWindowToken();
            localInputMethodManager.hideSoftInputFromWindow(localIBinder, 2);
        }
    }

    /**
     * Copies the trimmed text through the text-based ClipboardManager API. A null string throws
     * before anything is copied.
     */
    public static void copyToClipboard(String paramString, Context paramContext) {
        ((ClipboardManager) paramContext.getSystemService("clipboard"))
                .setText(paramString.trim());
    }

    /**
     * Counts these as empty: null, "", the exact strings "null", "NULL" and "Null", any Number
     * whose double value is zero, Boolean false, and empty Collection, Map or Object[]. For
     * example, 0L and "Null" are empty, but " ", "nULL" and an empty int[] are not, because int[]
     * is not an Object[].
     */
    public static boolean isEmpty2(Object value) {
        if (value == null)
            return true;
        else if (value instanceof String && (value.equals("") || value.equals("null") || value.equals("NULL") || value.equals("Null")))
            return true;
        else if (value instanceof Number && ((Number) value).doubleValue() == 0d)
            return true;
        else if (value instanceof Boolean && !((Boolean) value))
            return true;
        else if (value instanceof Collection && ((Collection) value).isEmpty())    //这里有一个Collection的判断
            return true;
        else if (value instanceof Map && ((Map) value).isEmpty())    //这里有Map的判断
            return true;
        else if (value instanceof Object[] && ((Object[]) value).length == 0)    //这里有对象数组的判断
            return true;
        else {
            return false;
        }
    }

    /**
     * temp is the clock difference in seconds, narrowed to int. The buckets below compare val
     * directly. Example: val 90 gives "1分钟前", val 7200 gives "2小时前". A negative val falls through
     * to the last branch.
     */
    public static String formatTimeAgo(Long msgTime) {
        // The buckets treat a month as 30 days and a year as 12 such months. For example, 40 days
        // is 3456000 s; that is at least 2592000, so it gives 3456000 / 2592000 = 1 → "1月前".
        long temp = (System.currentTimeMillis() - msgTime) / 1000;
        int val = (int) temp;

        if (val == 0) {
            return "刚刚";
        } else if (val > 0 && val < 60) {
            return val + "秒前";
        } else if (val >= 60 && val < 60 * 60) {
            int min = val / 60;
            return Math.max(min, 1) + "分钟前";
        } else if (val >= 60 * 60 && val < 3600 * 24) {
            return val / 3600 + "小时前";
        } else if (val >= 3600 * 24 && val < 3600 * 24 * 30) {
            return val / (3600 * 24) + "天前";
        } else if (val >= 3600 * 24 * 30 && val < 3600 * 24 * 30 * 12) {
            return val / (3600 * 24 * 30) + "月前";
        } else {
            return val / (3600 * 24 * 30 * 12) + "年前";
        }
    }

    /**
     * Gives the 32 hex digits of a random UUID with the hyphens removed.
     */
    public static String generateUuid() {
        String uuid = (UUID.randomUUID()).toString().replace("-", "");
        return uuid.trim();
    }

    /**
     * Sizes the buffer from available() and reads once, so the result is complete only when
     * available() reports the whole asset. Any failure, such as a missing file, returns "".
     */
    public static String readAssetText(Context context, String filename) {
        String Result = "";
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            // Read the entire asset into a buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            Result = new String(buffer, "UTF-8");
        } catch (Exception e) {

        }
        return Result;
    }

    public static String getAppDirectory() {
        // Builds a path under the external storage root ending in "/Moshengren/.", where the
        // trailing "." refers to the directory itself.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Moshengren/.";

        return filePath;
    }

    /**
     * Written by isNetworkAvailable on each call.
     */
    private static Context appContext;
    /**
     * One toast shared by every showToast call. It is created lazily and never reset to null.
     */
    private static Toast toast;

    /**
     * Asks for one running task and returns the class name of its top activity, or null when the
     * list is null or empty.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager localActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> localList = localActivityManager
                .getRunningTasks(1);

        String str = null;
        if (localList != null && !localList.isEmpty())
            str = ((ActivityManager.RunningTaskInfo) localList.get(0))
                    .topActivity.getClassName();
        return str;
    }

    /**
     * Matches exactly 11 digits starting with 1, where the second digit is one of 3, 4, 5, 7 or 8.
     * For example, "13812345678" matches but "16012345678" does not. A null argument throws.
     */
    public static boolean isPhoneNumber(String paramString) {
        Pattern p = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号
        Matcher ph = p.matcher(paramString);
        return ph.matches();
    }

    /**
     * True when the top activity's class name starts with the package name. For example, package
     * "a.b" and top activity "a.b.ui.Main" match.
     */
    public static boolean isAppInForeground(Context paramContext) {
        String packagename = paramContext.getPackageName(); // 当前包名

        String topActivity = null; // 前台activity
        topActivity = getTopActivityName(paramContext);

        if (packagename != null && topActivity != null
                && topActivity.startsWith(packagename))
            return true;
        return false;
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount returns false.
     */
    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Skips recycling a bitmap that is already recycled. A null bitmap throws.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap.isRecycled() == false)
            bitmap.recycle();
    }

    /**
     * Seconds become minutes plus leftover seconds: 125 → "2分5秒", 120 → "2分", 45 → "45秒". Negative
     * input takes the seconds branch.
     */
    public static String formatDurationNormal(int duration) {
        String srcTxt;
        if (duration >= 60) {
            int a = duration % 60;

            if (a == 0) {
                srcTxt = duration / 60
                        + "分";
            } else {
                srcTxt = duration / 60
                        + "分"
                        + duration % 60
                        + "秒";
            }
        } else {
            srcTxt = duration
                    + "秒";
        }
        return srcTxt;
    }

    public static String formatMinutesSeconds(int duration) {
        int minutes = duration / 60;
        int seconds = duration % 60;
        // Example: 125 gives "02:05". A leading "0" is prepended to minutes below ten.
        String res = (minutes < 10 ? "0" : "") + minutes + (seconds < 10 ? ":0" : ":") + seconds;
        return res;

    }


    public static void showToast(Context context, String msg) {

        // Duration 0 selects Toast.LENGTH_SHORT.
        showToastWithDuration(context, msg, 0);

    }

    /**
     * The first call casts the context to Activity, inflates the custom layout and fixes the
     * duration. Later calls reuse that toast and only set new text, so the duration argument then
     * has no effect. Exceptions are swallowed: a non-Activity context on the first call shows
     * nothing and leaves toast null.
     */
    public static void showToastWithDuration(Context context, String msg, int duration) {
        try {
            if (toast == null) {

                LayoutInflater inflater = ((Activity) context)
                        .getLayoutInflater();

                View layout = inflater.inflate(
                        R.layout.dialog_common_toast,
                        null);

                TextView topView = (TextView) layout
                        .findViewById(R.id.tv_myToastMsg);

                topView.setText(msg);

                toast = new Toast(context);
                if (duration == 0)
                    toast.setDuration(Toast.LENGTH_SHORT);
                else
                    toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
            } else {
                View layout = toast.getView();
                TextView topView = (TextView) layout
                        .findViewById(R.id.tv_myToastMsg);
                topView.setText(msg);
            }
            toast.show();
        } catch (Exception e) {

        }


    }

    /**
     * This is an instance method, but it acts on the static shared toast. The field stays set, so
     * the next showToast reuses the cancelled toast.
     */
    public void cancelToast() {

        if (toast != null) {
            toast.cancel();
        }
    }

}
