/*
 * Recharge levels response. Its PlatformBean and Coupon have the same fields as those in
 * PayConfigBean but are separate nested types, so a change to one shape does not carry over to the
 * other.
 */
package com.beldano.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 平台币充值档位和代金券开关
 */
public class PcRechargeGearsBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public PlatformBean platform;
        public Coupon coupon;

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
