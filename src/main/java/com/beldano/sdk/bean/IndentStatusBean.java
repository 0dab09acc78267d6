/*
 * Order status response; data adds is_report and report_amount, a double, alongside status.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 订单状态，status 0 为未支付
 */
public class IndentStatusBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int status;
        public int is_report;
        public double report_amount;
    }
}
