// Stand-in for MiPushClient (com.xiaomi.mipush.sdk), written from this app's callers. The push
// service is not rebuilt and posts no notifications, so there is nothing to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void clearNotification(Context context) {
    }

    public static void clearNotification(Context context, int notificationId) {
    }
}
