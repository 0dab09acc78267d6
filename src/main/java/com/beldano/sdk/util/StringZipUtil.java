/*
 * Trims trailing zeros from decimal strings for display.
 */
package com.beldano.sdk.util;

public class StringZipUtil {

    /**
     * 去掉小数点后多余的0，如 "6.0" → "6"，"5.50" → "5.5"
     */
    public static String checkPoint(String value) {
        // The dot check keeps integers such as "100" intact; a leading dot, as in ".50", skips
        // trimming.
        if (value != null && value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");
            value = value.replaceAll("[.]$", "");
        }
        return value;
    }
}
