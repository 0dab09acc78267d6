/*
 * Shows a dialog with the current account name from cached user info and lets the user submit a
 * new display alias. show builds the dialog, fills the account label and keeps a reference to the
 * input field. The change button calls submitAlias, which validates the text and sends it with
 * SdkRequests.setAlias. On a successful response it writes the alias into the cached user info,
 * shows a toast, reloads the float ball web view and closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.notice.queue.SdkRequests;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AccountAliasDialog {

    public BaseDialog dialog;
    /**
     * Assigned in show and read by submitAlias, so show must run before submitAlias is called.
     */
    public EditText aliasInput;

    public void show() {
        Activity context = AwSDK.mActivity;
        // Closes any dialog this instance already holds, so repeated calls do not stack two
        // copies.
        dismissDialog();
        dialog = new BaseDialog.Builder(context, "aw_dialog_set_account_alias", AccountAliasDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(context, "iv_close"), v -> onCloseClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_alter"), v -> onAlterClick(context, v))
                .build();
        dialog.show();

        TextView tvAccount = dialog.findViewById(ResourceUtil.getId(context, "tv_account"));
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // Left unchanged when no user info is cached.
            tvAccount.setText(ResourceUtil.getString("aw_current_account") + "：" + userInfo.show_account);
        }
        aliasInput = dialog.findViewById(ResourceUtil.getId(context, "et_account_alias"));
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    private void onAlterClick(Activity context, View v) {
        submitAlias(context);
    }

    public final void submitAlias(Activity context) {
        String alias = aliasInput.getText().toString();
        // An alias that fails the check returns silently, and no request is sent.
        if (Kits.checkAccountAlias(alias)) {
            SdkRequests.setAlias(context, alias, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult result) {
                    super.onNext(result);
                    LoginResultBean.DataBean data = MMKVUtils.getUserInfo();
                    if (data != null) {
                        // Updating the cache lets the next show, and any other reader of cached
                        // user info, see the new alias.
                        data.show_account = alias;
                        MMKVUtils.saveUserInfo(data);
                    }
                    ToastUtil.toast(ResourceUtil.getString("aw_account_alias_set_success"));
                    FloatBallHelper.get().webViewReLoad();
                    dismissDialog();
                }
            });
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
