/*
 * Checks whether a service with a given class name appears in the ActivityManager's list of
 * running services, and logs when one is found.
 */
package com.ralvolix.pm.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.socks.library.KLog;

import java.util.List;

public class ServiceUtils {

    /**
     * 检测服务状态
     *
     * @param className service 类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to 100 running services are requested, so a service past that count is not seen.
        int max = 100;
        List<RunningServiceInfo> serviceInfos = manager.getRunningServices(max);
        for (int i = 0; i < serviceInfos.size(); i++) {
            RunningServiceInfo info = serviceInfos.get(i);
            // The match is exact against the component's fully qualified class name.
            if (className.equals(info.service.getClassName())) {
                KLog.e("ServiceUtils", "当前检测服务 " + info.service.getClassName() + " 存活");
                return true;
            }
        }
        return false;
    }
}
