package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.belbetro.moshengren.service.BaseService;

import java.util.List;

/**
 * Device and app helpers: the clipboard, dp conversion, keyboard and status bar heights, the
 * app's version, the network, running services and storage. Several members only hand on to the
 * class that already does the work (AppUtils, AppUtils2, Type.ScreenUtils, BaseService).
 */
public class ClipboardUtils {

    /**
     * Puts text on the clipboard (trimmed, see AppUtils.copyToClipboard).
     */
    public static void copyText(String text, Activity activity) {
        AppUtils.copyToClipboard(text, activity);
    }

    public static void copy(String text, Activity activity) {
        copyText(text, activity);
    }

    public static void copyToClipboard(String text, Activity activity) {
        copyText(text, activity);
    }

    /**
     * dp to whole pixels for the activity's screen density, rounded. Example: 10dp at density 3
     * gives 30.
     */
    public static int dpToPx(Activity activity, float dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Activity activity, float dp) {
        return dpToPx(activity, dp);
    }

    public static int dp2px(Activity activity, float dp) {
        return dpToPx(activity, dp);
    }

    /**
     * The soft keyboard's height, measured now or, while it is hidden, the last one measured (see
     * Type.ScreenUtils.getKeyboardHeight).
     */
    public static int getKeyboardHeight(Activity activity) {
        return Type.ScreenUtils.getKeyboardHeight(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        return Type.ScreenUtils.getStatusBarHeight(activity);
    }

    /**
     * The app's version name, e.g. "1.3.19"; "" if the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The app's version code as text, e.g. "29", sent as the "number" of the update check; "" if
     * the package can't be read.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The device id sent when the chat socket logs in (AppUtils2.getDeviceId).
     */
    public static String getDeviceNumber(Context context) {
        return AppUtils2.getDeviceId(context);
    }

    /**
     * The stored login code, which is the session of every request (BaseService.getUcode).
     */
    public static String getSessionToken(Context context) {
        return BaseService.getUcode(context);
    }

    /**
     * True when mobile data or Wi-Fi is connected or connecting; shows no toast.
     */
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context, false);
    }

    /**
     * True when a service of this class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when external storage is mounted (AppUtils.isSdCardMounted).
     */
    public static boolean isStorageReady(Context context) {
        return AppUtils.isSdCardMounted();
    }

    /**
     * True while a phone or voice call holds the audio, when a message ringtone must not play.
     */
    public static boolean shouldMuteRingtone(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
