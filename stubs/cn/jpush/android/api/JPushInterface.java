// Stand-in for JPushInterface (cn.jpush.android.api), written from this app's callers. The push
// service is not rebuilt: there is no registration and no pushed notification. This device's tags
// are kept here, and each sequence-numbered tag or alias request is answered, as the service does,
// by a broadcast to the app's JPushMessageReceiver (with the tags the device then holds, or the
// alias set); setAliasAndTags reports success on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static final int MAX_TAG_LENGTH = 40;

    private static final Set<String> deviceTags = new LinkedHashSet<>();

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
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("sequence", sequence).putExtra("alias", alias));
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void getAllTags(Context context, int sequence) {
        answer(context, sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        deviceTags.clear();
        deviceTags.addAll(tags);
        answer(context, sequence);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        deviceTags.removeAll(tags);
        answer(context, sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        deviceTags.clear();
        answer(context, sequence);
    }

    private static void answer(Context context, int sequence) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra("sequence", sequence).putStringArrayListExtra("tags", new ArrayList<>(deviceTags));
        context.sendBroadcast(intent);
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
