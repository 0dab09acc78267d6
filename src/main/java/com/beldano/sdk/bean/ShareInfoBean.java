/*
 * HTTP result whose nested DataBean holds one content string, empty until filled.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 邀请分享文案
 */
public class ShareInfoBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String content = "";
    }
}
