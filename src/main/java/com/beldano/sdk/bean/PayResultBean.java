/*
 * Unified order response; data holds the order number, a single order string in response, and the
 * six app pay parameters, all strings defaulting to empty.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 统一下单结果
 */
public class PayResultBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String ORDER_NO = "";
        // 支付宝订单串
        public String response = "";
        // 微信 APP 支付参数
        public String appid = "";
        public String partnerid = "";
        public String prepayid = "";
        public String noncestr = "";
        public String timestamp = "";
        public String sign = "";
    }
}
