/*
 * Roll message response; data.list has no initializer, so it is null until set.
 */
package com.beldano.sdk.bean;

import java.util.List;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 滚动消息
 */
public class RollMsgBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public List<String> list;
    }
}
