/*
 * HTTP result whose nested DataBean holds the weixin_appid string, empty until a response fills
 * it.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 微信 AppId
 */
public class WXConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String weixin_appid = "";
    }
}
