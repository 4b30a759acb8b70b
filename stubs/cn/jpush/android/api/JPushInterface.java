// Stand-in for JPushInterface (cn.jpush.android.api), written from this app's callers. The push
// service is not rebuilt: there is no registration and no pushed notification, the sequence-numbered
// tag and alias requests go nowhere, and setAliasAndTags reports success on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final int MAX_TAG_LENGTH = 40;

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    /** Empty: this device never registers with a push server. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void getAllTags(Context context, int sequence) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }

    /**
     * A new set with the usable tags: not empty, at most 40 characters, and only letters, digits
     * and _ - @ # : characters.
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags == null) {
            return valid;
        }
        for (String tag : tags) {
            if (tag != null && !tag.isEmpty() && tag.length() <= MAX_TAG_LENGTH
                    && tag.matches("[\\p{L}\\p{N}_\\-@#:]+")) {
                valid.add(tag);
            }
        }
        return valid;
    }

    /** Nothing to clear: this stand-in posts no notifications. */
    public static void clearAllNotifications(Context context) {
    }

    public static void clearNotificationById(Context context, int notificationId) {
    }
}
