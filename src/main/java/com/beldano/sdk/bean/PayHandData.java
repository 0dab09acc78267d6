/*
 * Pairs a pay type with its PayData; the constructor stores both references as given.
 */
package com.beldano.sdk.bean;

/**
 * 实名认证后需要继续的支付
 */
public class PayHandData {
    public String payType;
    public PayData payData;

    public PayHandData(String payType, PayData payData) {
        this.payType = payType;
        this.payData = payData;
    }
}
