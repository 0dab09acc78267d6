/*
 * Shows a dialog that re-fetches the SDK config and closes itself when the fetch succeeds.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.login.SdkConfigHelper;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class RegainConfigDialog {
    public BaseDialog dialog;

    /**
     * Posts to the main looper, so callers on any thread get the dialog built on the UI thread.
     */
    public static void showRegainConfig() {
        MainLooper.getInstance().post(() -> {
            new RegainConfigDialog().showDialog();
        });
    }

    public final void showDialog() {
        dismissDialog();
        Activity activity = AwSDK.mActivity;
        (dialog = new BaseDialog.Builder(activity, "aw_dialog_regain_sdk_config", RegainConfigDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick)
                .build()).show();
        // The back key is consumed and tv_regain is the only button, so the user cannot close the
        // dialog directly.
        dialog.setOnKeyListener((dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onRegainClick(View view) {
        reloadSdkConfig();
    }

    public final void reloadSdkConfig() {
        SdkConfigHelper.fetchSdkConfig(true, new BaseHttpListener<SdkConfigBean>() {
            @Override
            public void onNext(SdkConfigBean sdkConfigBean) {
                // Only success closes the dialog; after a failure it stays up for another try.
                dismissDialog();
            }
        });
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
