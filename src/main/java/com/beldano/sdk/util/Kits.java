/*
 * Groups static helpers by concern. Empty checks for null or empty values, Package answers
 * manifest and install queries, and App launches apps, the browser and the clipboard. Top-level
 * helpers cover sort order for signing, URL parameters, connectivity, dates, image download,
 * process exit and input validation. Package and killProcessAndTask read AwSDK.mApplication.
 * checkPhone, checkVerifyCode, checkPW and checkAccountAlias toast a string resource when they
 * reject input; checkIdCard toasts only when showToast is true.
 */
package com.beldano.sdk.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具集合
 */
public class Kits {

    public static class Empty {

        public static boolean check(String str) {
            return str == null || str.length() == 0;
        }

        public static boolean check(Collection<?> list) {
            return list == null || list.isEmpty();
        }

        public static boolean check(Map<?, ?> map) {
            return map == null || map.isEmpty();
        }

        public static boolean check(Object[] array) {
            return array == null || array.length == 0;
        }

        /**
         * Chosen only when the argument's compile-time type fits no narrower overload, so a String
         * typed as Object is checked for null only.
         */
        public static boolean check(Object obj) {
            return obj == null;
        }

        //非空且只含数字
        public static boolean isDigitsOnly(String str) {
            if (check(str)) return false;
            for (int i = 0; i < str.length(); i++) {
                // Character.isDigit also accepts non-ASCII digits, such as fullwidth ones, not
                // only '0' to '9'.
                if (!Character.isDigit(str.charAt(i))) return false;
            }
            return true;
        }
    }

    public static class Package {

        /**
         * 读取 manifest 中 application 的 meta-data，没有时返回 ""
         */
        public static String getAppMetaData(String name) {
            try {
                // A null AwSDK.mApplication throws inside the try and ends as '' after logging.
                Context context = AwSDK.mApplication;
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData == null || metaData.get(name) == null) return "";
                // 纯数字的值会被解析成数字，统一转成字符串
                return String.valueOf(metaData.get(name));
            } catch (Exception e) {
                LogTool.e(e);
                return "";
            }
        }

        private static PackageInfo getPackageInfo() {
            try {
                Context context = AwSDK.mApplication;
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                LogTool.e(e);
                return null;
            }
        }

        public static String getVersionName() {
            PackageInfo info = getPackageInfo();
            if (info == null || info.versionName == null) return "";
            return info.versionName;
        }

        public static int getVersionCode() {
            PackageInfo info = getPackageInfo();
            // Reads the int versionCode field; 0 means the package info could not be read.
            return info == null ? 0 : info.versionCode;
        }

        private static boolean isInstalled(String packageName) {
            try {
                // Any failure, not only an uninstalled package, is reported as not installed.
                AwSDK.mApplication.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        //是否安装微信，未安装时提示
        public static boolean isWXInstalled() {
            boolean installed = isInstalled("com.tencent.mm");
            if (!installed) {
                ToastUtil.toast(ResourceUtil.getString("aw_wx_not_install"));
            }
            return installed;
        }

        //是否安装支付宝，未安装时提示
        public static boolean isAliPayInstalled() {
            boolean installed = isInstalled("com.eg.android.AlipayGphone");
            if (!installed) {
                ToastUtil.toast(ResourceUtil.getString("aw_alipay_not_install"));
            }
            return installed;
        }
    }

    public static class App {

        /**
         * 已安装则打开应用，否则用浏览器打开 url
         */
        public static void startApplication(Context context, String packageName, String url) {
            // No package name, or no launcher intent for it, falls through to the browser; if url
            // is empty too, nothing happens.
            Intent intent = Empty.check(packageName) ? null
                    : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // NEW_TASK lets a non-Activity context, such as the application, start the
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (!Empty.check(url)) {
                openBrowser(context, url);
            }
        }

        /**
         * 打开指定应用的页面，未安装时提示
         */
        public static void startApplication(Context context, String packageName, String className, String appName) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(packageName, className));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure to start the component, not only a missing app, shows the
                // not-installed toast formatted with appName.
                ToastUtil.toast(String.format(ResourceUtil.getString("aw_app_not_install"), appName));
            }
        }

        public static void openBrowser(Context context, String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogTool.e(e);
            }
        }

        public static void copyClipboard(Context context, String text) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // Replaces the current primary clip with a plain-text clip labelled 'text'.
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        }
    }

    /**
     * 按 key 排序（用于签名）
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // TreeMap orders keys by natural String order, so {b=2, a=1} becomes {a=1, b=2}; a null
        // map gives an empty map, and the input map is left unchanged.
        Map<String, String> sortMap = new TreeMap<>();
        if (map != null) {
            sortMap.putAll(map);
        }
        return sortMap;
    }

    /**
     * 替换 url 中参数 key 的值，没有该参数时追加
     */
    public static String changeParamForKey(String url, String key, String value) {
        if (Empty.check(url)) return url;
        // Group 1 keeps the '?' or '&' plus 'key=', and the old value runs up to the next '&' or
        // '#'; Pattern.quote makes any regex characters in key literal.
        String param = "([?&]" + Pattern.quote(key) + "=)[^&#]*";
        if (Pattern.compile(param).matcher(url).find()) {
            // Every occurrence is replaced, and quoteReplacement keeps a '$' or '\' in value
            // literal. Example: '/p?a=1&b=2' with key b and value 3 gives '/p?a=1&b=3'.
            return url.replaceAll(param, "$1" + Matcher.quoteReplacement(value));
        }
        // Without a match the pair is appended: '/p' with b and 3 gives '/p?b=3', and '/p?a=1'
        // gives '/p?a=1&b=3'.
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Compares year and day of year in the default time zone, so the time of day is ignored.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 下载图片（阻塞，需在子线程调用），失败返回 null
     */
    public static Bitmap urlToBitmap(String imageUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Connect and read each time out after 10 seconds; data that BitmapFactory cannot
            // decode also gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 结束所有页面并杀死进程
     */
    public static void killProcessAndTask() {
        if (AwSDK.mApplication != null) {
            ActivityManager am = (ActivityManager) AwSDK.mApplication.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Finishes every task of this app and removes it from recents before the process
                // is killed.
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                for (ActivityManager.AppTask task : tasks) {
                    task.finishAndRemoveTask();
                }
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    // ---------------- 输入校验 ----------------

    /**
     * 手机号：1开头的11位数字，不合法时提示
     */
    public static boolean checkPhone(String phone) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
        if (Empty.check(phone) || !phone.matches("^1[3-9]\\d{9}$")) {
            ToastUtil.toast(ResourceUtil.getString("aw_phone_error_hint"));
            return false;
        }
        return true;
    }

    /**
     * 验证码：4-6位数字，不合法时提示
     */
    public static boolean checkVerifyCode(String code) {
        // Example: '1234' and '123456' pass; '123' and '1234567' fail and show the toast.
        if (Empty.check(code) || !code.matches("^\\d{4,6}$")) {
            ToastUtil.toast(ResourceUtil.getString("aw_verify_code_error_hint"));
            return false;
        }
        return true;
    }

    /**
     * 密码：6-20位，不含空格，不合法时提示
     */
    public static boolean checkPW(String password) {
        // \S excludes every whitespace character, not just spaces; length must be 6 to 20
        // characters.
        if (Empty.check(password) || !password.matches("^\\S{6,20}$")) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_error_hint"));
            return false;
        }
        return true;
    }

    /**
     * 账号别名：4-20位字母、数字或下划线，不合法时提示
     */
    public static boolean checkAccountAlias(String alias) {
        if (Empty.check(alias) || !alias.matches("^[a-zA-Z0-9_]{4,20}$")) {
            ToastUtil.toast(ResourceUtil.getString("aw_alias_error_hint"));
            return false;
        }
        return true;
    }

    /**
     * 中文姓名，可含间隔号“·”，不提示
     */
    public static boolean checkName(String name) {
        return !Empty.check(name) && name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$")
                && name.length() >= 2 && name.length() <= 20;
    }

    /**
     * 18位身份证号（含校验位），showToast 为 true 时不合法提示
     */
    public static boolean checkIdCard(String idCard, boolean showToast) {
        // The first 17 characters must be digits; the last may be a digit or X in either case.
        boolean valid = !Empty.check(idCard) && idCard.matches("^\\d{17}[\\dXx]$");
        if (valid) {
            int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            char[] checkCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Weighted sum of the first 17 digits; the remainder mod 11 picks the expected
                // last character. Example: a sum of 189 gives 189 % 11 = 2, so the last character
                // must be 'X' or 'x'.
                sum += (idCard.charAt(i) - '0') * weight[i];
            }
            valid = checkCodes[sum % 11] == Character.toUpperCase(idCard.charAt(17));
        }
        if (!valid && showToast) {
            ToastUtil.toast(ResourceUtil.getString("aw_idcard_error_hint"));
        }
        return valid;
    }
}
