/*
 * Invite binding response; data holds extra_info and bind_result, both empty strings by default.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 邀请绑定结果，bind_result 为 "1" 时绑定成功
 */
public class BindInfoBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String extra_info = "";
        public String bind_result = "";
    }
}
