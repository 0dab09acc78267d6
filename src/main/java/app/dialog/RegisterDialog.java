/*
 * Shows the account registration form and submits it. `show` records an event and builds the
 * dialog with back, show-password and register actions. It then looks up the inputs and masks the
 * password field. The toggle swaps the masking and the icon together. `register` checks that the
 * account is non-empty and at least four characters long and that `Kits.checkPW` accepts the
 * password. Only then does it send an MD5 of the password to `LoginApi.requestRegister` as a
 * LOGIN_USER registration.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.login.LoginApi;

public class RegisterDialog {
    public EditText accountInput;
    public EditText passwordInput;
    public BaseDialog dialog;
    public ImageView passwordToggle;
    /**
     * Starts false, matching the masked state that `show` applies; flipped on each tap of the
     * toggle.
     */
    public boolean passwordVisible;
    /**
     * Platform singletons, shared rather than created per dialog.
     */
    public final HideReturnsTransformationMethod showPasswordMethod = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod hidePasswordMethod = PasswordTransformationMethod.getInstance();

    public void show(Activity activity) {
        MMKVUtils.saveEventData("app_register_account");
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_account_register", RegisterDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), this::onBackClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), view -> togglePasswordVisibility(activity, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), this::register)
                .build();
        dialog.show();

        accountInput = dialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        passwordInput = dialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        passwordToggle = dialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        // The password is masked right after lookup, so the form opens hidden.
        passwordInput.setTransformationMethod(hidePasswordMethod);
    }

    private void onBackClick(View view) {
        dismissDialog();
    }

    private void togglePasswordVisibility(Activity activity, View view) {
        passwordVisible = !passwordVisible;
        passwordInput.setTransformationMethod(passwordVisible ? showPasswordMethod : hidePasswordMethod);
        // Swapping the transformation method can move the caret, so it is put back at the end of
        // the text.
        passwordInput.setSelection(passwordInput.getText().length());
        passwordToggle.setImageResource(ResourceUtil.getDrawableId(activity, passwordVisible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }

    private void register(View view) {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (Kits.Empty.check(account)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
            return;
        }
        // For example, "abc" is rejected and "abcd" passes.
        if (account.length() < 4) {
            ToastUtil.toast(ResourceUtil.getString("aw_account_lenght_hint"));
            return;
        }
        // When `checkPW` returns false, this method itself shows nothing and does not submit.
        if (Kits.checkPW(password)) {
            // Only input that passed validation reaches the fast-click guard.
            if (ClickUtils.isFastClick()) {
                LogTool.e("快速登录防爆点击");
                return;
            }
            // Only the MD5 hash is passed to `LoginApi`; the typed password is not.
            String md5Pw = MD5Util.md5Encode(password);
            LoginApi.requestRegister(account, md5Pw, null, null, "LOGIN_USER", false);
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
