/*
 * Checks that a downloaded file parses as an APK and hands it to the system package installer,
 * asking for the install-unknown-apps permission first where needed.
 */
package com.beldano.sdk.util.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的安装包
 */
public class InstallApkUtil {

    /**
     * 文件能被解析为安装包即为完整
     */
    public static boolean apkIsIntact(Context context, String path) {
        // getPackageArchiveInfo returns null for a truncated or unparsable archive, so a partial
        // download reports false.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        return info != null;
    }

    /**
     * Android 8.0 起需要“安装未知应用”权限：没有时打开设置页让用户开启（返回后再点安装），有则直接安装
     */
    public static void checkPermission(Activity activity, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            return;
        }
        install(activity, path);
    }

    /**
     * Android 7.0 起通过 FileProvider（authority：包名.aw.fileprovider）提供文件
     */
    private static void install(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".aw.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
