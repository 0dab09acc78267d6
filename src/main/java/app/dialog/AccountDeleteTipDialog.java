/*
 * First step of account deletion: a fixed-size notice dialog. Its next button closes it and opens
 * AccountDeleteVerifyDialog, while the close icon only dismisses it. The size depends on
 * orientation, 340 by 350 dp in landscape and 320 by 400 dp in portrait. The back key is
 * swallowed, so the user must use one of the two buttons.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

public class AccountDeleteTipDialog {

    public BaseDialog dialog;

    public void show() {
        Activity context = AwSDK.mActivity;
        dismissDialog();

        int width, height;
        if (Constants.IS_LANDSCAPE) {
            width = 340;
            height = 350 ;
        } else {
            width = 320;
            height = 400;
        }

        dialog = new BaseDialog.Builder(context, "aw_delete_account_tip_dialog", AccountDeleteTipDialog.class.getName())
                .widthDp(width)
                .heightDp(height)
                .addViewOnclick(ResourceUtil.getId(context, "iv_close"), v -> onCloseClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_next"), v -> onNextClick(v))
                .build();
        dialog.show();
        // swallow the back key
        dialog.setOnKeyListener((iDialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    private void onNextClick(View v) {
        // Dismissed before the next dialog is built so the two are never on screen together.
        dismissDialog();
        new AccountDeleteVerifyDialog().show();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
