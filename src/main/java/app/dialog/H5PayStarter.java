/*
 * Opens a full-screen dialog whose WebView loads the H5 checkout URL, with JsBridge exposed to the
 * page. start stores the PayData and the dialog that the close handler later reads. Closing by the
 * button saves an event, tells the game about the cancellation for game orders, and dismisses the
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.login.JsBridge;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;

/**
 * H5 收银台：全屏网页，页面通过 window.awsdk 读取 getPayData（已存的 H5 订单）、回传 setPayDataResult，
 * 支付结束时调用 payActivityClose 关闭（DialogManager.closePayDialogs）
 */
public class H5PayStarter {

    public BaseDialog dialog;
    public PayData data;

    public void start(PayData data, String h5PayUrl) {
        final Activity activity = AwSDK.mActivity;
        // With no live activity, start returns before storing the data or building the dialog.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // The data is kept so the close handler can tell a coin top-up from a game order and
        // report its order number.
        this.data = data;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_h5_pay", H5PayStarter.class.getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .build();
        dialog.show();
        WebView webView = dialog.findViewById(ResourceUtil.getId(activity, "webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        // Page scripts reach JsBridge as window.awsdk.
        webView.addJavascriptInterface(new JsBridge(activity), "awsdk");
        webView.loadUrl(h5PayUrl);
        LogTool.e("url:" + h5PayUrl);
    }

    /**
     * 用户关闭收银台：游戏订单通知取消（平台币充值没有游戏订单）
     */
    private void onCloseClick(View v) {
        MMKVUtils.saveEventData("app_pay_window_close");
        // Coin top-ups have no game order, so they get no cancel notice.
        if (!data.isCoin()) {
            AwSDKNotifier.payCancelListener(data.orderNum);
        }
        // Dismissing happens after the cancel notice, and only on this close-button path.
        dialog.dismiss();
    }
}
