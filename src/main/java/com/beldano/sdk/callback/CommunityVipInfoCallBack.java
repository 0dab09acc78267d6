package com.beldano.sdk.callback;

/**
 * 社区会员信息回调
 */
public interface CommunityVipInfoCallBack {

    /**
     * 请求成功，返回json数据
     */
    void onSuccessResult(String data);
}
