package com.beldano.sdk.callback;

/**
 * 分享附加信息回调
 */
public interface ShareExtraInfoCallBack {

    /**
     * 返回分享附加信息
     */
    void onSuccessResult(String extra_info);
}
