// Stand-in for the host game shell's order (com.fenvoria.entity): what the game asks to buy; the amount
// is in fen.
package com.fenvoria.entity;

public class OrderInfo {
    public String sdkOrderId;
    private final Integer amount;
    private final String goodsId;
    private final String goodsDesc;

    public OrderInfo(String sdkOrderId, Integer amount, String goodsId, String goodsDesc) {
        this.sdkOrderId = sdkOrderId;
        this.amount = amount;
        this.goodsId = goodsId;
        this.goodsDesc = goodsDesc;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }
}
