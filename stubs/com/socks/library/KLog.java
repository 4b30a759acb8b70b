// Stand-in for KLog (com.socks.library), written from this app's callers: logs to android.util.Log.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log calls without a tag use the calling class's simple name. json(...) pretty-prints a JSON
 * object or array and logs any other text as it is.
 */
public class KLog {

    private static final int CHUNK = 3000;

    public static void d(Object msg) {
        log(Log.DEBUG, callerTag(), msg);
    }

    public static void d(String tag, Object... objects) {
        log(Log.DEBUG, tag, join(objects));
    }

    public static void i(Object msg) {
        log(Log.INFO, callerTag(), msg);
    }

    public static void i(String tag, Object... objects) {
        log(Log.INFO, tag, join(objects));
    }

    public static void w(Object msg) {
        log(Log.WARN, callerTag(), msg);
    }

    public static void w(String tag, Object... objects) {
        log(Log.WARN, tag, join(objects));
    }

    public static void e(Object msg) {
        log(Log.ERROR, callerTag(), msg);
    }

    public static void e(String tag, Object... objects) {
        log(Log.ERROR, tag, join(objects));
    }

    public static void json(String tag, String json) {
        String text = json == null ? "null" : json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // Not valid JSON: logged as it is.
        }
        log(Log.DEBUG, tag, text);
    }

    private static String join(Object[] objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.valueOf(objects[i]));
        }
        return sb.toString();
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(KLog.class.getName())) {
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "KLog";
    }

    /** Android cuts long log lines, so long text is written in pieces. */
    private static void log(int priority, String tag, Object msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length() || start == 0; start += CHUNK) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }
}
