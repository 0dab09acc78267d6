/*
 * Applies the shared WebView settings first and then WebViewHelper.setup, so anything setup sets
 * on the same WebView is applied last.
 */
package com.beldano.sdk.util;

import android.webkit.WebView;

import app.login.WebViewHelper;

/**
 * 支付网页设置：通用设置之外，支付页跳转的 weixin:// / alipays:// 交给微信、支付宝打开
 */
public class WebViewConfigPayUtil {

    public static void setWebViewConfig(WebView webView) {
        WebViewConfigUtil.setWebViewConfig(webView);
        WebViewHelper.setup(webView);
    }
}
