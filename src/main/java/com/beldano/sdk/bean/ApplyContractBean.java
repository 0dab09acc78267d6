/*
 * Contract response whose data holds an order number and jump URL; data is null until set.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 签约（订阅）下单与解约
 */
public class ApplyContractBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String order_no = "";
        public String jump_url = "";
    }
}
