/*
 * Checks a set of runtime permissions and, if any are missing, asks for all of them through
 * AndPermission. The result goes back to a PermissionGrant. When the permissions are already held
 * or the user allows them, onPermissionGranted receives CODE_MULTI_PERMISSION. When the user
 * refuses, onPermissionCancel is called. The constructor only passes its arguments on to the app's
 * base PermissionUtils.
 */
package com.ralvolix.pm.aliyun_rtc.utils;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * The app's PermissionUtils, plus asking for several runtime permissions in one go with the
 * outcome reported to a PermissionGrant.
 */
public class PermissionUtils extends com.ralvolix.pm.utils.PermissionUtils {

    /**
     * Fixed request code passed to onPermissionGranted on both success paths.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);

        /**
         * Called when at least one of the permissions was refused.
         */
        void onPermissionCancel();
    }

    public PermissionUtils(Context context, String... permissions) {
        super(context, permissions);
    }

    public static void requestMultiPermissions(Activity activity, String[] permissions,
                                               final PermissionGrant grant) {
        // With a null activity or permission array nothing is requested and no callback runs, so
        // the caller hears nothing.
        if (activity == null || permissions == null) {
            return;
        }
        // When the permissions are already held, success is reported at once, before this method
        // returns, and no request starts.
        if (AndPermission.hasPermissions(activity, permissions)) {
            if (grant != null) {
                grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
            return;
        }
        // Otherwise the outcome arrives later through one of the two actions below. A null grant
        // silences both of them.
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> granted) {
                        if (grant != null) {
                            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> denied) {
                        if (grant != null) {
                            grant.onPermissionCancel();
                        }
                    }
                })
                .start();
    }
}
