/*
 * Game order data plus the SDK's payment state for that order. Public fields hold what the game
 * supplies, while private fields behind accessors track the amount as a double, the coin and h5
 * flags, pay type, SDK order number, status, query count and chosen coupon. goodsNum defaults to 1
 * and every other string to empty; amountDouble, payStatus and queryNum start at 0 and coupon at
 * null.
 */
package com.beldano.sdk.bean;

/**
 * 游戏下单数据，也以 JSON 保存在本地（待查订单）和 Intent 里，所以私有字段都有 getter/setter
 */
public class PayData {
    // 金额，单位元
    public String amount = "";
    public String original_amount = "";
    public String amount_unit = "";
    public String goodsId = "";
    public String goodsName = "";
    public String goodsType = "";
    public int goodsNum = 1;
    public String notify_url = "";
    // 游戏订单号
    public String orderNum = "";
    public String site_uid = "";
    public String ext = "";

    /**
     * Kept separately from the string amount; nothing in this class converts between the two, so
     * code that sets one must keep the other in step.
     */
    private double amountDouble;
    private boolean coin;
    private boolean h5;
    private String payType = "";
    private String sdkOrderNum = "";
    private int payStatus;
    private int queryNum;
    private Coupon coupon;

    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public static class Coupon {
        public String cdkey = "";
    }
}
