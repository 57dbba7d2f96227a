/*
 * Resolves paths against the external storage root and saves an input stream to a file there.
 * Every method joins basePath and its argument by plain string concatenation, so arguments are
 * relative to the root and must supply their own separators.
 */
package com.belbetro.moshengren.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageManager {
    private String basePath;

    public StorageManager() {
        // The trailing slash lets a relative path such as "pic/" be appended directly, giving the
        // root followed by pic/.
        basePath = Environment.getExternalStorageDirectory() + "/";
    }

    public File getFile(String relativePath) {
        return new File(basePath + relativePath);
    }

    public void createDirectory(String relativePath) {
        // mkdir creates only the last path level, and its boolean result is ignored. If a parent
        // is missing, no directory is made and a later write into it fails.
        new File(basePath + relativePath).mkdir();
    }

    public String getBasePath() {
        return basePath;
    }

    public boolean fileExists(String name) {
        File file = new File(basePath + name);
        return file.exists();
    }

    public File saveStreamToFile(String relativePath, String fileName, InputStream inputStream) {
        File file = null;
        OutputStream outputStream = null;
        try {
            // relativePath is joined straight onto fileName, so it must end with a separator.
            // ("pic/", "a.jpg") gives basePath + "pic/a.jpg", while "pic" would give a file named
            // "pica.jpg" next to the folder.
            createDirectory(relativePath);
            file = getFile(relativePath + fileName);
            outputStream = new FileOutputStream(file);
            // The 4096-byte buffer copies the stream in chunks, so the whole stream is never held
            // in memory at once.
            byte[] buffer = new byte[4096];
            int length;
            // only the bytes actually read are written
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On an IOException null is returned instead of the file. The
        // input stream is left open for the caller to close.
        return file;
    }
}
