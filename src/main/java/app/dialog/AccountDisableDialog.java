/*
 * Shows a blocking notice for a suspended account. It closes the login dialogs, then builds a
 * dialog from a layout resource, narrower in portrait than in landscape. It wires buttons for
 * exiting, viewing account info and contacting support. Once shown, the back key is swallowed, so
 * the user can only leave through those buttons. The message and lock-time views are then filled
 * from the arguments.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import sdk.dialogs.DialogManager;
import app.notice.queue.SdkRequests;

/**
 * 用户封停弹窗
 */
public class AccountDisableDialog {

    public BaseDialog dialog;
    public TextView timeText;

    public static void show(String type, String lockTime, String userId) {
        new AccountDisableDialog().showAccountDisableDialog(type, lockTime, userId);
    }

    public final void showAccountDisableDialog(String type, String lockTime, String userId) {
        dismissDialog();
        DialogManager.dismissLoginDialogs();
        Activity activity = AwSDK.mActivity;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_account_disable", AccountDisableDialog.class.getName())
                .widthDp(Constants.IS_LANDSCAPE ? 360 : 320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), v -> {
                    // Every managed dialog is cleared before the logout request, so no login or
                    // notice dialog stays on screen behind it.
                    DialogManager.clearAllDialogs();
                    SdkRequests.logout(2);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_hint_msg"), v -> new AccountInfoDialog().showWithUserId(userId))
                .addViewOnclick(ResourceUtil.getId(activity, "account_information"), v -> new AccountInfoDialog().showWithUserId(userId))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_start_consult"), v -> {
                    // A configured support menu URL takes priority over the built-in contact
                    // dialog; if neither is set, the tap does nothing.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        ContactServiceDialog serviceDialog = new ContactServiceDialog();
                        serviceDialog.show(activity);
                    }
                }).build();

        dialog.show();

        // Returning true for KEYCODE_BACK consumes both its down and up events, so back cannot
        // cancel the dialog; other keys are not consumed.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(dialog -> {
        });

        TextView msgText = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        timeText = dialog.findViewById(ResourceUtil.getId(activity, "tv_time"));
        if (!Kits.Empty.check(type)) {
            // With an empty reason the layout's own message text is left as it is.
            msgText.setText("封停原因：" + type);
        }
        // An empty lockTime or "0" hides the time row; otherwise lockTime is appended after
        // whatever text the layout already holds in tv_time.
        if (!Kits.Empty.check(lockTime) && !lockTime.equals("0")) {
            timeText.setText(timeText.getText() + lockTime);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
