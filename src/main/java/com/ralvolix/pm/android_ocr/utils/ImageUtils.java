/*
 * Writes a Bitmap to a file and reports whether it worked. The three shorter overloads turn a path
 * into a File, default recycle to false, or both, and each ends in the four-argument save, which
 * compresses at quality 100 through a buffered stream and returns the result of compress.
 */
package com.ralvolix.pm.android_ocr.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图像处理工具类
 *
 */
public class ImageUtils {

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, FileUtils.getFileByPath(filePath), format, false);
    }

    public static boolean save( Bitmap src, File file, Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    public static boolean save( Bitmap src, String filePath, Bitmap.CompressFormat format,
                               boolean recycle) {
        return save(src, FileUtils.getFileByPath(filePath), format, recycle);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        // Returns false before touching the disk when the bitmap is null or has zero width or
        // height, or when FileUtils cannot create or find the target file.
        if ( isEmptyBitmap(src) || !FileUtils.createOrExistsFile(file)) return false;
        System.out.println(src.getWidth() + ", " + src.getHeight());
        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 asks for the highest quality; formats that ignore quality, such as PNG,
            // write the same bytes either way.
            ret = src.compress(format, 100, os);
            // Recycling runs only after compress returns normally, so if an IOException is thrown
            // the caller's bitmap is left alive.
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(os);
        }
        return ret;
    }

    private static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }
}
