/*
 * Final step of account deletion: a confirmation dialog holding the name and ID number verified
 * earlier, which it passes to SdkRequests.accountLogOff when delete is tapped. The back key is
 * consumed, so the only way out is the back button, which also clears every dialog tracked by
 * DialogManager.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.notice.queue.SdkRequests;
import sdk.dialogs.DialogManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

public class AccountDeleteConfirmDialog {

    public BaseDialog dialog;

    public void show(String name, String idCard) {
        Activity context = AwSDK.mActivity;
        dismissDialog();
        int width = Constants.IS_LANDSCAPE ? 340 : 320;
        dialog = new BaseDialog.Builder(context, "aw_delete_account_confirm_dialog", AccountDeleteConfirmDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(context, "tv_back"), v -> onBackClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_delete"), v -> SdkRequests.accountLogOff(name, idCard))
                .build();
        dialog.show();
        // swallow the back key
        dialog.setOnKeyListener((iDialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onBackClick(View v) {
        dismissDialog();
        DialogManager.clearAllDialogs();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
