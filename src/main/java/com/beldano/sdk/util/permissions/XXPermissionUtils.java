/*
 * Runtime permission checks: the grant state of one permission, the denied subset of a list, and
 * whether any denied permission can no longer be requested through the system dialog.
 */
package com.beldano.sdk.util.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查
 */
public class XXPermissionUtils {

    /**
     * Android 6.0 以下安装即授予
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        // Keeps the input order and any duplicates; an empty input, or a list where all are
        // granted, yields an empty list.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 被拒绝且系统不再弹出申请框（用户勾选了不再询问）
     */
    static boolean isPermanentDenied(Activity activity, List<String> denied) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : denied) {
            // shouldShowRequestPermissionRationale also returns false for a permission that was
            // never requested, so the answer only means something after a request was denied. One
            // such permission is enough to return true.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
