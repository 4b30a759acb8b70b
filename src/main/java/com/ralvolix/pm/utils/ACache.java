/*
 * Stores strings, JSON and serialized objects as files in an ACache folder under the app's cache
 * dir. Every put ends in write, which deletes the key's file when the value is null. Every getter
 * goes through read, which answers null for a missing or unreadable file. JSON is kept as its text
 * form, and the typed getters parse it back, returning null on a parse failure. write and read are
 * synchronized on the single instance.
 */
package com.ralvolix.pm.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Small disk cache in the app's cache dir, one file per key, kept until cleared.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";

    /**
     * Shared instance. get builds it from the first context's cache dir, and later calls reuse it
     * whatever context they pass.
     */
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The result isn't checked here, and write calls mkdirs again before each store.
        cacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getCacheDir(), DIR_NAME));
        }
        return instance;
    }

    public void put(String key, String value) {
        // Stored as UTF-8 bytes, the same charset getAsString decodes with.
        write(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, JSONObject value) {
        put(key, value == null ? null : value.toString());
    }

    public void put(String key, JSONArray value) {
        put(key, value == null ? null : value.toString());
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            write(key, null);
            return;
        }
        // Serialized in memory first, so when it fails nothing reaches write and any earlier value
        // under the key stays.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Null when nothing is stored or the text is no JSON object.
     */
    public JSONObject getAsJSONObject(String key) {
        String s = getAsString(key);
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String s = getAsString(key);
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // Any failure, for example bytes that weren't written by the Serializable put, is
                // printed and yields null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes every stored key.
     */
    public void clear() {
        // listFiles gives null when the folder doesn't exist, so clear then does nothing.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File fileOf(String key) {
        // The file name is the decimal hashCode of the key, for example key "a" becomes file "97".
        // A null key throws here.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] data) {
        File file = fileOf(key);
        if (data == null) {
            file.delete();
            return;
        }
        // Recreates the folder in case it was removed after construction, for example by the
        // system clearing the app cache.
        cacheDir.mkdirs();
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so a put replaces the previous value rather
            // than appending to it.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until -1, so a file of any length is gathered whole.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
