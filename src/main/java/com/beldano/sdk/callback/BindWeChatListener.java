package com.beldano.sdk.callback;

/**
 * 绑定微信回调
 */
public interface BindWeChatListener {

    /**
     * 绑定成功，返回微信信息
     */
    void bindSuccess(String weixinInfo);
}
