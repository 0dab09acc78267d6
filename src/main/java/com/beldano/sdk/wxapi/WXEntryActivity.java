/*
 * Receives callbacks that the WeChat SDK launches and hands each intent to the shared API from
 * WeChatLogin. Payment responses go to WeChatPay, every other response goes to WeChatLogin, and
 * the page then finishes. onCreate and onNewIntent both go through handle, so a reused instance
 * also processes its new intent.
 */
package com.beldano.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.pay.WeChatPay;
import app.wechat.WeChatLogin;

/**
 * 微信回调页（微信按 包名.wxapi.WXEntryActivity 启动），把结果交给 WeChatLogin / WeChatPay 后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent now being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // When the SDK does not accept the intent, no onReq or onResp will follow, so the page
        // closes here.
        if (!WeChatLogin.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatPay.onResp(resp);
        } else {
            WeChatLogin.onResp(resp);
        }
        finish();
    }
}
