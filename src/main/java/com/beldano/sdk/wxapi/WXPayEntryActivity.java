package com.beldano.sdk.wxapi;

/**
 * 微信支付回调页（微信按 包名.wxapi.WXPayEntryActivity 启动），处理同 WXEntryActivity
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
