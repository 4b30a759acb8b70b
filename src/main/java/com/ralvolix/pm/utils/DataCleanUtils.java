/*
 * Empties the app's cache and preference folders by walking them recursively. The folders
 * themselves are kept.
 */
package com.ralvolix.pm.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存与设置
 */
public class DataCleanUtils {

    /**
     * Deletes the files in the app's internal cache dir (/data/data/<package>/cache).
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Deletes the app's preference files (/data/data/<package>/shared_prefs).
     */
    public static void cleanSharedPreference(Context context) {
        // The parent of the files dir is the app's data dir, where shared_prefs sits.
        deleteContents(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first, because File.delete fails on a directory that isn't empty.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
