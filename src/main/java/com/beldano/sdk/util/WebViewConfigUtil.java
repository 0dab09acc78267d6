/*
 * Applies one fixed set of WebSettings and a default WebViewClient to an SDK WebView.
 */
package com.beldano.sdk.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 内网页的通用设置：JS、DOM 存储、缓存、自适应屏幕；页面内跳转留在当前 WebView
 */
public class WebViewConfigUtil {

    public static void setWebViewConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // A fixed 100% text zoom keeps the page layout independent of the system font size.
        settings.setTextZoom(100);
        // A plain WebViewClient makes link navigation load inside this WebView rather than leaving
        // the app.
        webView.setWebViewClient(new WebViewClient());
    }
}
