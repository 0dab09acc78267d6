/*
 * Balance response whose data pairs platform_balance with need_coin, both ints defaulting to 0.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 平台币余额
 */
public class BalanceBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int platform_balance;
        public int need_coin;
    }
}
