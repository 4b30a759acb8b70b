/*
 * Small file helpers: the external storage root, a File built from a path string, creating a file
 * together with its folders, and closing streams while only logging their errors.
 */
package com.ralvolix.pm.android_ocr.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * The external storage root.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Null for a null or blank path.
     */
    public static File getFileByPath(String filePath) {
        return (filePath == null || filePath.trim().length() == 0) ? null : new File(filePath);
    }

    /**
     * True when file is an existing file or was made, with its folders, now.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory at this path counts as failure, not success.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // Missing parent folders are made first. If mkdirs fails, the method returns before
        // createNewFile is tried.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        // Each closeable is closed separately, so one failing close does not leave the rest open.
        // Null entries are skipped.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
