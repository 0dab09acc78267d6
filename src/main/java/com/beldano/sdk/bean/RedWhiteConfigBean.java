/*
 * Config response whose data holds one int flag, is_allow_simulator, which is 0 until assigned.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 模拟器白名单，is_allow_simulator 为 0 时不允许
 */
public class RedWhiteConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int is_allow_simulator;
    }
}
