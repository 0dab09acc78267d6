/*
 * level is a String; isSelect and isEditext default to 0.
 */
package com.beldano.sdk.bean;

/**
 * 平台币充值档位，isEditext 为 1 时是自定义金额的输入格
 */
public class RechargeLevelBean {
    public String level = "";
    public int isSelect;
    public int isEditext;
}
