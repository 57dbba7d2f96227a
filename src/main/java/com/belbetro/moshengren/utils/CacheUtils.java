package com.belbetro.moshengren.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's cache folders: their total size and clearing them.
 */
public class CacheUtils {

    /**
     * Gives Type.KeyboardPrefs its context, so the keyboard height the login screen measures (see
     * ClipboardUtils.getKeyboardHeight) can be stored and read.
     */
    public static void init(Context context) {
        Type.KeyboardPrefs.init(context.getApplicationContext());
    }

    /**
     * The size of the internal and external cache folders, e.g. "1.20 MB".
     */
    public static String getCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Deletes everything inside the internal and external cache folders.
     */
    public static void clear(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
