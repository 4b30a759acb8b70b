package com.ralvolix.pm.utils;

import android.content.Context;

import com.socks.library.KLog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Creating one asks for the given runtime permissions at once; permissions already granted are
 * not asked again. Takes single permissions or a whole Permission.Group.
 */
public class PermissionUtils {

    public PermissionUtils(Context context, String... permissions) {
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        if (AndPermission.hasPermissions(context, permissions)) {
            return;
        }
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> denied) {
                        KLog.i("PermissionUtils", "denied " + denied);
                    }
                })
                .start();
    }
}
