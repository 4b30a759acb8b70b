// Plain stand-in for the ZIM face-check SDK's ZIMFacade (a sign-in service that is not rebuilt),
// written from this app's callers. No face check is done on this device: verify answers on the
// main thread with the non-success code 1001 and the reason "no camera".
package com.alipay.mobile.security.zim.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {

    ZIMFacade(Context context) {
    }

    public static void install(Context context) {
    }

    /** The device description that the app sends to its server before a check. */
    public static String getMetaInfos(Context context) {
        JSONObject metaInfo = new JSONObject();
        try {
            metaInfo.put("deviceType", "android");
            metaInfo.put("deviceModel", Build.MODEL);
            metaInfo.put("osVersion", Build.VERSION.RELEASE);
            metaInfo.put("appName", context.getPackageName());
            try {
                metaInfo.put("appVersion", context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                metaInfo.put("appVersion", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return metaInfo.toString();
    }

    public void verify(String zimId, Bundle params, final ZIMCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ZIMResponse response = new ZIMResponse();
                response.code = 1001;
                response.reason = "no camera";
                callback.response(response);
            }
        });
    }
}
