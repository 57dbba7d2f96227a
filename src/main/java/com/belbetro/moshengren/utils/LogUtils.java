package com.belbetro.moshengren.utils;

import android.util.Log;

/**
 * Debug logging through android.util.Log. msg must not be null, as Log refuses a null message.
 */
public class LogUtils {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The same as logDebug.
     */
    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }
}
