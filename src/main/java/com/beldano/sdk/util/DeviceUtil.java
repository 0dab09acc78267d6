/*
 * Gathers device and network facts as strings, returning '' when a value is unavailable.
 * getPackageName and getAndroidId return '' while AwSDK.mApplication is null. The IMEI, operator
 * and network getters read system services inside a try, so a null application, a missing
 * permission or a refused call all end as ''. getIMEI and getIMEI2 share getImei with slot 0 or 1.
 */
package com.beldano.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.beldano.sdk.AwSDK;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息，取不到时返回 ""
 */
public class DeviceUtil {

    public static String getPackageName() {
        if (AwSDK.mApplication == null) return "";
        return AwSDK.mApplication.getPackageName();
    }

    public static String getAndroidId() {
        if (AwSDK.mApplication == null) return "";
        String androidId = Settings.Secure.getString(AwSDK.mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    //卡槽1的IMEI，需要READ_PHONE_STATE权限
    public static String getIMEI() {
        return getImei(0);
    }

    //卡槽2的IMEI
    public static String getIMEI2() {
        return getImei(1);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(int slot) {
        try {
            // A null AwSDK.mApplication, or a SecurityException without phone-state permission,
            // lands in the catch and returns ''.
            TelephonyManager tm = (TelephonyManager) AwSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei(slot);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Android 10 起普通应用无权读取
            return "";
        }
    }

    //wlan0 的 MAC 地址
    public static String getMac() {
        try {
            // Walks all interfaces but returns at the first one named wlan0, ignoring case; if
            // none matches, the loop ends and '' is returned.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface with no readable hardware address yields ''.
                if (macBytes == null) return "";
                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte prints as two uppercase hex digits and a colon, then the trailing
                    // colon is dropped: bytes 0x0A and 0xFF give '0A:FF'.
                    res.append(String.format("%02X:", b));
                }
                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString();
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
        return "";
    }

    //运营商名称
    public static String getProvidersName() {
        try {
            TelephonyManager tm = (TelephonyManager) AwSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            // Only the listed operator codes map to one of the three returned names; any other
            // code, the empty one included, gives ''.
            String operator = tm.getSimOperator();
            if (operator == null) return "";
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return "中国移动";
                case "46001":
                case "46006":
                case "46009":
                    return "中国联通";
                case "46003":
                case "46005":
                case "46011":
                    return "中国电信";
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    //网络类型：WIFI、2G、3G、4G、5G
    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AwSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // No active or no connected network gives ''; Wi-Fi is checked first, and any
            // transport other than Wi-Fi or mobile also gives ''.
            if (networkInfo == null || !networkInfo.isConnected()) return "";
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
            if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) return "";
            // Listed mobile subtypes map to a generation label; an unlisted subtype falls back to
            // the system's subtype name, or '' when that is null.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    String name = networkInfo.getSubtypeName();
                    return name == null ? "" : name;
            }
        } catch (Exception e) {
            return "";
        }
    }
}
