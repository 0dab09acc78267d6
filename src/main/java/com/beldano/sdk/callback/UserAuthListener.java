package com.beldano.sdk.callback;

/**
 * 实名认证信息回调
 */
public interface UserAuthListener {

    /**
     * @param isAdult       是否成年
     * @param isAuth        是否已实名
     * @param authAge       年龄
     * @param authBirthday  出生日期
     */
    void isAuth(int isAdult, int isAuth, int authAge, String authBirthday);
}
