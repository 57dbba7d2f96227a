package com.belbetro.moshengren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a smaller JPEG copy of a picture for upload.
 */
public class ImageCompressor {

    /**
     * The longer side of a copy is brought down to at most this many pixels, by halving.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a JPEG copy of the picture at srcPath to destPath (creating its folders) and returns
     * destPath. The picture is halved until its longer side is at most 1280 px, then the JPEG
     * quality is lowered from 90 in steps of 10, down to 10 at the lowest, until the file is at
     * most maxKb kilobytes.
     *
     * @throws IOException when srcPath is not a readable picture or destPath can't be written
     */
    public static String compress(String srcPath, String destPath, int maxKb) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + srcPath);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(dest);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return destPath;
    }

    /**
     * compress, returning the copy as a File; when the copy can't be made, the original file is
     * returned so the picture is still sent.
     */
    public static File compressFile(String srcPath, String destPath, int maxKb) {
        try {
            return new File(compress(srcPath, destPath, maxKb));
        } catch (IOException e) {
            e.printStackTrace();
            return new File(srcPath);
        }
    }
}
