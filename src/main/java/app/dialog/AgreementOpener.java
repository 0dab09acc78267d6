/*
 * Shows a web page in a sized dialog whose agree button simply closes it. `open` queues
 * `loadAgreement` on a new instance through `MainLooper`. `loadAgreement` gives up if the activity
 * or `AwSDK.mApplication` is destroyed, or if the URL is empty (with a toast). Otherwise it builds
 * and shows the dialog, then fills the logo and loads the URL into the WebView. Each instance owns
 * one `dialog` field, and both `dismissDialog` and the agree button close it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

public class AgreementOpener {
    public BaseDialog dialog;

    public static void open(Activity activity, String url) {
        // Every call makes a fresh instance, so the `dismissDialog` at the start of
        // `loadAgreement` only touches this instance's dialog, which is still null; an agreement
        // dialog opened by an earlier call stays open.
        MainLooper.getInstance().post(() -> new AgreementOpener().loadAgreement(activity, url));
    }

    public final void loadAgreement(Activity activity, String url) {
        dismissDialog();
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        Application application = AwSDK.mApplication;
        if (ContextUtil.isDestroy(application)) {
            return;
        }
        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
            return;
        }
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Landscape uses two thirds of the display width and the full height minus 40dp; portrait
        // uses 320dp by two thirds of the height. For example, a 1920x1080 landscape display gives
        // width 1280 and height 1080 minus `dp2px(40)`.
        int width = Constants.IS_LANDSCAPE ? (point.x * 2) / 3 : DensityUtil.dp2px(320f);
        int height = Constants.IS_LANDSCAPE ? point.y - DensityUtil.dp2px(40f) : (point.y * 2) / 3;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_agreement", AgreementOpener.class.getName())
                .width(width)
                .height(height)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), this::onAgreeClick)
                .build();
        dialog.show();
        ImageView logo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no logo resource name configured, the logo view is hidden; otherwise the drawable
        // is resolved by that name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        WebView webView = dialog.findViewById(ResourceUtil.getId(activity, "webView"));
        // The WebView settings are applied before `loadUrl`, so they are in effect for this load.
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
        LogTool.e("url:" + url);
    }

    private void onAgreeClick(View view) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
