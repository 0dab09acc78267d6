/*
 * Response whose data is a list of entries, each holding one account string.
 */
package com.beldano.sdk.bean;

import java.util.List;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 本设备登录过的账号
 */
public class FindAccountWithDeviceBean extends BaseHttpResult {
    public List<DataBean> data;

    public static class DataBean {
        public String account = "";
    }
}
