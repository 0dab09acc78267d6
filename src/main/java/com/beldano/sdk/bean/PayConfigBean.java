/*
 * Payment config response. data nests a platform block with charge items, notify URL, coin flags
 * and balance, a coupon block with is_coupon, the h5_pay string and the pay_type list; the
 * platform and coupon blocks are null until set.
 */
package com.beldano.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 支付配置：平台币档位、代金券开关、H5 支付和支付方式
 */
public class PayConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public PlatformBean platform;
        public Coupon coupon;
        public String h5_pay = "";
        // PAY_ALIPAY / PAY_WEIXIN / PAY_PC / PAY_H5_ALIPAY / PAY_H5_WEIXIN
        public List<String> pay_type = new ArrayList<>();

        public static class PlatformBean {
            public List<String> charge_item = new ArrayList<>();
            public String notify_url = "";
            public int is_platform_coin;
            public int is_pay_platform_coin2;
            public int balance;
        }

        public static class Coupon {
            public int is_coupon;
        }
    }
}
