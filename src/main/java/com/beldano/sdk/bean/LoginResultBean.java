/*
 * Response for login, register and token refresh whose data also serves as the stored account
 * record. Every string defaults to empty except type, which defaults to LOGIN_USER, so a record
 * that never receives a type keeps LOGIN_USER.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 登录/注册/刷新 token 的结果，DataBean 也是本地保存的账号信息
 */
public class LoginResultBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String account = "";
        public String show_account = "";
        public String pwd = "";
        public String new_user_pwd = "";
        public String token = "";
        // LOGIN_USER / LOGIN_PHONE / LOGIN_VISITOR / LOGIN_WEIXIN / LOGIN_ONEKEY
        public String type = "LOGIN_USER";
        public String reg_channel_id = "";
        public String mobile = "";
        public int new_user;
        public int is_bind_mobile;
        // 注册时间，单位秒
        public long new_game_user_regtime;
        // 实名认证 "1" 已认证
        public String is_cert = "";
        /**
         * is_cert above is a String here but an int in QueryUserInfoBean; these flags and counts
         * are ints defaulting to 0.
         */
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date = "";
        // 单位秒
        public int online_time;
        public int left_play_time;
        public String msg = "";
    }
}
