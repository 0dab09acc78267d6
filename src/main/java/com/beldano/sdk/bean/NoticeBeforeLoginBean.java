/*
 * Pre-login notice response; notice_type defaults to 0, and the notice text arrives as title and
 * content.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 登录前公告，notice_type 为 1 时禁止进入
 */
public class NoticeBeforeLoginBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int notice_type;
        public String title = "";
        public String content = "";
    }
}
