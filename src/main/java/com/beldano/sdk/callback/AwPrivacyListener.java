package com.beldano.sdk.callback;

/**
 * 隐私协议结果回调
 */
public interface AwPrivacyListener {

    /**
     * 同意隐私协议（权限申请后回调）
     */
    void onAgree();

    /**
     * 拒绝隐私协议
     */
    void onReject();
}
