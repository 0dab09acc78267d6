/*
 * Coupon list response; reduce is a String defaulting to "0", so callers must parse it before
 * doing arithmetic with it.
 */
package com.beldano.sdk.bean;

import java.util.List;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 可用代金券列表
 */
public class CouponBean extends BaseHttpResult {
    public List<DataBean> data;

    public static class DataBean {
        public String id = "";
        public String cdkey = "";
        // 减免金额，单位元
        public String reduce = "0";
        // 1 已选中
        public int isSelect;
    }
}
