/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.beldano.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * MD5，返回32位小写十六进制
     */
    public static String md5Encode(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                int val = b & 0xff;
                // Masking gives 0..255, and values below 16 get a leading zero so each byte is two
                // characters: 0x0a becomes "0a", and 16 bytes make 32 characters.
                if (val < 16) hex.append("0");
                hex.append(Integer.toHexString(val));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            LogTool.e(e);
            return "";
        }
    }
}
