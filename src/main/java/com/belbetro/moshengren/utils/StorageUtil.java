package com.belbetro.moshengren.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders the app writes its own files to.
 */
public class StorageUtil {

    /**
     * The folder for cropped avatars, beside the compressed photos under the app's cache folder.
     * It is created when missing.
     */
    public static File getCropDir(Context context) {
        File dir = new File(context.getCacheDir(), "Moshengren/cache/photos/crop");
        dir.mkdirs();
        return dir;
    }
}
