package com.ralvolix.pm.utils;

import android.content.Context;

import com.ralvolix.pm.OaApplication;

import java.io.File;

/**
 * Where the app keeps its files: cached ones (chat downloads, previews) and kept ones (photos,
 * videos, pdfs), each kind in its own folder.
 */
public class CachePzthConfigs {

    private static CachePzthConfigs ins;

    public static synchronized CachePzthConfigs getIns() {
        if (ins == null) {
            ins = new CachePzthConfigs();
        }
        return ins;
    }

    /**
     * The folder for a kind of file, created if missing, as a path that ends with a separator so
     * that a name can be appended. cache picks the cache dir, else the files dir; the external one
     * of the app when it is there, the internal one otherwise.
     */
    public String getFilesDir(boolean cache, String name) {
        Context context = OaApplication.application;
        File root = cache ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
        if (root == null) {
            root = cache ? context.getCacheDir() : context.getFilesDir();
        }
        File dir = (name == null || name.length() == 0) ? root : new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
