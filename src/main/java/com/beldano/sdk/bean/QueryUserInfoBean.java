/*
 * User info response; is_cert here is an int, unlike the String is_cert in LoginResultBean, and
 * the other flags are ints too.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 用户实名与防沉迷信息
 */
public class QueryUserInfoBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int is_cert;
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date = "";
        public int left_play_time;
        public String msg = "";
        public int is_bind_mobile;
    }
}
