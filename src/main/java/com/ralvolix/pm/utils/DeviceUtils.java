package com.ralvolix.pm.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 手机标识: the ANDROID_ID of this device and app signer. Where the system gives none, an id
     * built from the build fingerprint stands in, the same on every call.
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return MD5Util.string2MD5(Build.FINGERPRINT + Build.MODEL).substring(0, 16);
    }
}
