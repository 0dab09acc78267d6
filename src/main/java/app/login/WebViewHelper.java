/*
 * Keeps http and https links inside the WebView and hands every other scheme to the system as a
 * view intent; a plain WebChromeClient is also set.
 */
package app.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.util.LogTool;

/**
 * SDK 网页（悬浮球菜单、小游戏、H5 支付）的 WebViewClient / WebChromeClient：
 * http(s) 在页面内打开，其它协议（weixin://、alipays://、tel: 等）交给系统打开对应应用
 */
public class WebViewHelper {

    public static void setup(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets startActivity work even when the view's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogTool.e("no app for url:" + url);
                }
                // Returned whether or not an app was found, so the WebView never loads a non-http
                // link itself; with no app, the click is only logged.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }
}
