/*
 * Server and role ids sent with a payment, both empty by default.
 */
package com.beldano.sdk.bean;

/**
 * 支付透传给服务器的区服角色信息
 */
public class PayExtData {
    public String server_id = "";
    public String role_id = "";
}
