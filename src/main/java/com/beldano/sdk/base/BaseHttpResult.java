/*
 * Maps a response's numeric code onto the BaseResponse checks, each comparing it to one fixed
 * value, so at most one check is true. For instance code 406 makes isNeedBindPhone true alongside
 * wx, and 410 makes isAccountDisable true alongside err_data; a code not listed, such as 500,
 * makes every check false.
 */
package com.beldano.sdk.base;

import app.network.BaseResponse;

/**
 * 接口返回的公共部分：{"code", "msg", "wx"(406), "err_data"(410), "data"}，code 200 为成功
 */
public class BaseHttpResult implements BaseResponse {

    /**
     * Stays 0 if never set, and 0 matches none of the checks.
     */
    public int code;
    public String msg;
    // 406：微信登录 key
    public String wx;
    // 410：封禁信息
    public ErrData err_data;

    public static class ErrData {
        public String un_ban_time;
        public String account;
    }

    @Override
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public boolean isLoginFail() {
        return code == 401;
    }

    @Override
    public boolean isBanEmulator() {
        return code == 405;
    }

    @Override
    public boolean isNeedAuth() {
        return code == 407;
    }

    @Override
    public boolean isNeedBindPhone() {
        return code == 406;
    }

    @Override
    public boolean isCoinLack() {
        return code == 409;
    }

    @Override
    public boolean isAccountDisable() {
        return code == 410;
    }

    @Override
    public boolean isPreventAddiction() {
        return code == 411;
    }

    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public String getWX() {
        return wx;
    }

    @Override
    public ErrData getErrData() {
        return err_data;
    }
}
