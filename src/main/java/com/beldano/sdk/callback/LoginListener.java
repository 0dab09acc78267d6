package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

/**
 * 登录状态回调
 */
public interface LoginListener {

    /**
     * 登录成功，返回当前用户信息
     */
    void onLoginSuccess(LoginResultBean.DataBean data);

    /**
     * 退出登录，type 为退出原因
     */
    void onLogout(int type);
}
