/*
 * Post-login notice list; each entry carries a display type, text, button label, jump link and
 * menu, picture and frequency as strings, plus the isShow boolean, false until set.
 */
package com.beldano.sdk.bean;

import java.util.List;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 登录后公告
 */
public class NoticeBean extends BaseHttpResult {
    public List<DataBean> data;

    public static class DataBean {
        // IMAGE / ACT / COMMON / CLOSESERVER
        public String type = "";
        public String title = "";
        public String content = "";
        public String button_text = "";
        public String jump_link = "";
        public String jump_menu = "";
        public String pic = "";
        // EVERY_TIME / ONCE_PER_DAY
        public String freq = "";
        // 本地标记：已展示
        public boolean isShow;
    }
}
