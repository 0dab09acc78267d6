/*
 * Version check response; data gives the download URL, version name, notes, update mode and
 * reminder interval.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 版本更新
 */
public class CheckVersionBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String update_url = "";
        public String version_name = "";
        public String update_info = "";
        // 0 浏览器下载，1 普通更新，2 强制更新
        public int update_type;
        // 提醒间隔，单位天
        public int notice_mode;
    }
}
