/*
 * Shows a one-button notice with an optional title, content and button label. Pressing the button
 * closes the dialog and calls LoginManager.logout. The back key is consumed, so the button is the
 * only way out.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import app.login.LoginManager;

public class TipDialog {
    public BaseDialog dialog;

    /**
     * This is captured from AwSDK.mActivity when the object is built and is used for the view id
     * lookups. The builder and the button id lookup read AwSDK.mActivity again inside showTip.
     */
    public final Activity activity = AwSDK.mActivity;

    public static void show(String title, String content) {
        // Passing an empty button string leaves the layout's own button label.
        new TipDialog().showTip(title, content, "");
    }

    public void showTip(String title, String content, String button) {
        dismissDialog();
        dialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_base_tip_dialog", TipDialog.class.getName())
                .widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_button"), this::onButtonClick)
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView titleView = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        // Here and below, a value that Kits.Empty.check reports as empty leaves that view's layout
        // text in place.
        if (!Kits.Empty.check(title)) {
            titleView.setText(title);
        }

        TextView contentView = dialog.findViewById(ResourceUtil.getId(activity, "tv_content"));
        if (!Kits.Empty.check(content)) {
            contentView.setText(content);
        }

        TextView buttonView = dialog.findViewById(ResourceUtil.getId(activity, "tv_button"));
        if (!Kits.Empty.check(button)) {
            buttonView.setText(button);
        }
    }

    private void onButtonClick(View v) {
        // The dialog is closed before logout runs.
        dismissDialog();
        LoginManager.logout();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
