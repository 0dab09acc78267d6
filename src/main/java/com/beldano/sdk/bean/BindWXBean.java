/*
 * Response whose data carries a single weixin_info string, empty by default.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 绑定微信结果
 */
public class BindWXBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String weixin_info = "";
    }
}
