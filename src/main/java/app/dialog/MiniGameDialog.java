/*
 * Opens a full-screen, undimmed dialog with a WebView that loads a mini-game page, adding the
 * saved token and role details to the page URL. showMiniGame posts to the main looper and builds a
 * new instance each time. openGame configures the WebView and exposes a JsBridge to the page as
 * "awsdk". In auto-accept mode the refresh button and the page stay invisible for 3000 ms until
 * showViews reveals them. Refresh marks the URL once with rf=1 and spins the button.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.WebViewConfigUtil;

import app.login.JsBridge;
import app.login.WebViewHelper;

import static com.beldano.sdk.AwSDK.mActivity;
import static com.beldano.sdk.Constants.IS_LANDSCAPE;
import static com.beldano.sdk.util.LogTool.e;
import static com.beldano.sdk.util.ResourceUtil.getAnimId;
import static com.beldano.sdk.util.ResourceUtil.getId;

public class MiniGameDialog {
    public BaseDialog dialog;

    public static boolean enabled;

    public ImageView refreshButton;
    public Animation refreshAnimation;

    public WebView webView;

    /**
     * Posting to MainLooper lets callers on any thread open the dialog, because the views are then
     * created on the main thread.
     */
    public static void showMiniGame(final String url, final String serverId, final String roleId, final boolean isAutoAccept) {
        MainLooper
                .getInstance()
                .post(() -> {
                    MiniGameDialog dialog = new MiniGameDialog();
                    dialog.openGame(mActivity, url, serverId, roleId, isAutoAccept);
                });
    }

    private void startRefreshAnimation() {

        // Loaded on first use and reused on later refreshes.
        if (refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(mActivity, getAnimId(mActivity, "aw_anim_refresh"));
        }

        refreshButton.startAnimation(refreshAnimation);
    }

    private void showViews() {
        refreshButton.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    public final void openGame(Activity activity, String url, String serverId, String roleId, boolean isAutoAccept) {

        // An empty URL is only logged; nothing is built.
        if (Kits.Empty.check(url)) {
            e("url is empty");
            return;
        }

        dismiss();

        int refreshButtonId = getId(activity, "iv_refresh");

        dialog = new BaseDialog.Builder(activity, "aw_dialog_minigame", MiniGameDialog.class.getName())
                .width(LayoutParams.MATCH_PARENT)
                .height(LayoutParams.MATCH_PARENT)
                .dim(0)
                .addViewOnclick(refreshButtonId, this::onRefreshClick)
                .build();

        dialog.show();

        // Consumes every back-key event, so back cannot close the game dialog.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        refreshButton = dialog.findViewById(refreshButtonId);
        webView = dialog.findViewById(getId(activity, "webView"));

        // Hidden with INVISIBLE rather than GONE, so the layout keeps its size while the page
        // loads.
        if (isAutoAccept) {
            refreshButton.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }

        //webview配置
        WebViewConfigUtil.setWebViewConfig(webView);

        WebViewHelper.setup(webView);

        // 开启GPU加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.addJavascriptInterface(new JsBridge(activity), "awsdk");

        // Builds the query string. A URL with no query, such as "game", becomes "game?token=…". A
        // URL like "game?a=1" already has "=", so it becomes "game?a=1&token=…".
        if (!url.contains("?")) {
            url += "?";
        }

        // gravity is "left" in landscape and "bottom" otherwise; at is "1" for auto-accept and "2"
        // otherwise.
        String finalUrl = url + (url.contains("=") ? "&token=" : "token=") + MMKVUtils.getToken()
                + "&gravity=" + (IS_LANDSCAPE ? "left" : "bottom")
                + "&package_name=" + DeviceUtil.getPackageName()
                + "&server_id=" + serverId
                + "&role_id=" + roleId
                + "&at=" + (isAutoAccept ? "1" : "2");

        webView.loadUrl(finalUrl);
        // Replaces the exact token text with *** before logging the URL.
        e("url:" + finalUrl.replace("token=" + MMKVUtils.getToken(), "token=***"));

        if (isAutoAccept) {
            MainLooper.getInstance().postDelayed(this::showViews, 3 * 1000);
        }
    }

    private void onRefreshClick(View v) {
        String currentUrl;
        if (null != webView) {
            currentUrl = webView.getUrl();
            // The first refresh appends "&rf=1" and loads that URL. Once rf=1 is present, or when
            // the WebView has no URL, later taps just reload.
            if (currentUrl == null || currentUrl.contains("rf=1")) {
                webView.reload();
            }
            else {
                currentUrl += "&rf=1";
                webView.loadUrl(currentUrl);
            }
            e(String.valueOf(webView.getUrl()).replace("token=" + MMKVUtils.getToken(), "token=***"));
        }

        if (null != refreshButton) {
            // Posted to the button so the animation starts from its message queue after the load
            // or reload call returns.
            refreshButton.post(this::startRefreshAnimation);
        }
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
