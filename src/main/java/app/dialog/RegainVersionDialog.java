/*
 * Offers to retry a version check or to skip it; the back key is consumed, so the user must press
 * one of the two buttons.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.notice.queue.SdkRequests;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class RegainVersionDialog {
    public BaseDialog dialog;
    /**
     * Taken from AwSDK.mActivity when the instance is created.
     */
    public final Activity activity = AwSDK.mActivity;

    public void showVersionCheck() {
        // Closes any dialog this instance already holds before building a new one.
        dismissDialog();
        (dialog = new BaseDialog.Builder(activity, "aw_dialog_regain_version_check", RegainVersionDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick)
                .build())
                .show();
        dialog.setOnKeyListener((dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onRegainClick(View view) {
        // Closes first, then shows a progress dialog while the version check runs.
        dismissDialog();
        ProgressDialogUtil.getInstance().show(activity);
        SdkRequests.checkVersion();
    }

    private void onCancelClick(View view) {
        dismissDialog();
        // Skipping the check calls FloatConfig.markReady instead of retrying.
        FloatConfig.markReady();
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

}
