/*
 * Carries one share_code string, empty by default or set by the constructor.
 */
package com.beldano.sdk.bean;

/**
 * 邀请分享码，登录时放在 ext 里
 */
public class ShareCodeData {
    public String share_code = "";

    public ShareCodeData() {
    }

    public ShareCodeData(String shareCode) {
        this.share_code = shareCode;
    }
}
