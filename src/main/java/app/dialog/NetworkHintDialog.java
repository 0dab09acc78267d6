/*
 * Shows one network-warning dialog through the shared INSTANCE, with a retry button that closes it
 * only once the network is connected.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ToastUtil;

import static com.beldano.sdk.util.ResourceUtil.getDrawableId;
import static com.beldano.sdk.util.ResourceUtil.getId;
import static com.beldano.sdk.util.ResourceUtil.getString;

public class NetworkHintDialog {
    public Activity activity;

    /**
     * Static and volatile, so every caller sees the same dialog and show can skip building a
     * second one while one is showing.
     */
    public volatile static BaseDialog dialog;

    public final static NetworkHintDialog INSTANCE = new NetworkHintDialog();

    /**
     * Takes AwSDK.mActivity at construction; show replaces it with the current value each time.
     */
    public NetworkHintDialog() {
        this.activity = AwSDK.mActivity;
    }

    public static void showNetworkHint() {
        INSTANCE.show();
    }

    public static void dismissNetworkHint() {
        INSTANCE.dismiss();
    }

    /**
     * Returns early while a dialog is showing, so repeated calls do not stack dialogs. The dialog
     * is 320 dp wide and consumes the back key, so only retry or dismissNetworkHint closes it.
     */
    public final void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // 游戏页可能已重建：用当前的 Activity
        activity = AwSDK.mActivity;

        dialog = new BaseDialog.Builder(activity, "aw_dialog_network_hint", NetworkHintDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(getId(activity, "tv_regain"), this::onRetryClick)
                .build();

        dialog.show();

        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView logoImageView = dialog.findViewById(getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoImageView.setVisibility(View.GONE);
        }
        else {
            logoImageView.setImageDrawable(ContextCompat.getDrawable(activity, getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Fast repeat taps are ignored. With no connection the user gets a toast and the dialog stays
     * open.
     */
    private void onRetryClick(View v) {

        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(getString("aw_net_fail_hint"));
            return;
        }

        dismiss();
    }
}
