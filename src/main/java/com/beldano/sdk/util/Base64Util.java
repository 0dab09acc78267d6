/*
 * Single helper that turns UTF-8 bytes into Base64 via android.util.Base64; a null argument throws
 * NullPointerException.
 */
package com.beldano.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    /**
     * UTF-8 字符串转 Base64（不换行，可放入请求头）
     */
    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
