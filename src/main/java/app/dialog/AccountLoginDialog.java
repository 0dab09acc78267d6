/*
 * Shows the account-and-password login dialog, wires each tappable view to a handler, and keeps
 * the agreement checkbox in step with the stored agree flag. show closes any earlier dialog from
 * this instance, builds a new one, and then looks up the input views. The click handlers read
 * those views, so they depend on show having run first. Login needs the box selected and a
 * non-empty account, then sends the account and the MD5Util-encoded password to LoginApi as
 * LOGIN_USER. The other views open sibling dialogs or hand off to OneKeyLoginManager, and several
 * of them save events through reportEvent.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventData.EventsBean;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.login.LoginApi;
import app.login.OneKeyLoginManager;

import static com.beldano.sdk.AwSDK.mActivity;
import static com.beldano.sdk.Constants.IS_AGREE_POLICY;
import static com.beldano.sdk.Constants.IS_LANDSCAPE;
import static com.beldano.sdk.util.Kits.checkPW;
import static com.beldano.sdk.util.LogTool.e;
import static com.beldano.sdk.util.MMKVUtils.isCheckAgreeAgreement;
import static com.beldano.sdk.util.MMKVUtils.saveEventData;
import static com.beldano.sdk.util.MMKVUtils.setCheckAgreeAgreement;
import static com.beldano.sdk.util.ResourceUtil.getDrawableId;

public class AccountLoginDialog {

    /**
     * Replaced on every show. dismiss closes it before a new one is built, so this instance has at
     * most one dialog open.
     */
    public BaseDialog dialog;

    public EditText accountInput, passwordInput;

    public ImageView passwordToggle;

    /**
     * Starts false, which matches the masked transformation that show applies. Each toggle flips
     * it.
     */
    public boolean passwordVisible;

    public final HideReturnsTransformationMethod showPasswordMethod = HideReturnsTransformationMethod.getInstance();

    public final TransformationMethod hidePasswordMethod = PasswordTransformationMethod.getInstance();

    public ImageView agreeCheckBox;

    /**
     * Static, so every instance shares it. show resets it from the stored agree flag, so the
     * agree-click event is saved only if the user had not agreed before, and at most once per
     * show.
     */
    public static boolean agreedOnce;

    /**
     * Picks the layout from IS_LANDSCAPE: the horizontal layout at 360 dp, otherwise the portrait
     * one at 330 dp. A non-empty loginAccount is prefilled into the account field.
     */
    public void show(Activity activity, boolean isOnekeyLoginBackPressed, Dialog fastLoginDialog, String loginAccount) {

        dismiss();
        int width;
        String layoutName;

        if (IS_LANDSCAPE) {
            width = 360;
            layoutName = "aw_dialog_account_login_horizontal";
        }
        else {
            width = 330;
            layoutName = "aw_dialog_account_login";
        }

        dialog = new BaseDialog.Builder(activity, layoutName, AccountLoginDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> onBackClick(isOnekeyLoginBackPressed, activity, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), v -> new RegisterDialog().show(activity))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> onTogglePasswordClick(activity, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), this::onLoginClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"), v -> onForgetPasswordClick(activity, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_account"), v -> onForgetAccountClick(activity, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementOpener.open(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementOpener.open(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), this::onAgreeClick)
                .build();

        dialog.show();

        // The caller's dialog is closed only after this one is showing, so the screen is never
        // left without a dialog during the switch.
        if (fastLoginDialog != null) {
            fastLoginDialog.dismiss();
        }

        // Reapplies the stored agree state and the account prefill when the show event arrives.
        // The same work is also done directly below.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog0) {

                if (dialog != null && agreeCheckBox != null) {

                    if (IS_AGREE_POLICY) {
                        agreeCheckBox.setSelected(isCheckAgreeAgreement());
                    }
                }

                if (!Kits.Empty.check(loginAccount)) {
                    accountInput.setText(loginAccount);
                }
            }
        });


        // 打开时已同意协议则不再上报勾选事件
        agreedOnce = isCheckAgreeAgreement();

        agreeCheckBox = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

        if (IS_AGREE_POLICY) {
            //恢复已保存的勾选状态
            agreeCheckBox.setSelected(isCheckAgreeAgreement());
        }

        // These lookups must finish before any click handler runs, because the login,
        // forget-password and toggle handlers use these fields without null checks.
        accountInput = dialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        passwordInput = dialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        passwordToggle = dialog.findViewById(ResourceUtil.getId(activity, "iv_show"));

        // Starts masked so the field agrees with passwordVisible being false.
        passwordInput.setTransformationMethod(hidePasswordMethod);

        if (!Kits.Empty.check(loginAccount)) {
            accountInput.setText(loginAccount);
        }
    }

    /**
     * When opened from one-key login, back requests a one-key token with 5000 and closes.
     * Otherwise LOGIN_TYPE_LIST1 decides: one-key when it is listed and a token is available, else
     * the phone dialog when LOGIN_PHONE is listed, else the plain LoginDialog. In each branch this
     * dialog is then dismissed.
     */
    private void onBackClick(boolean isOnekeyLoginBackPressed, Activity activity, View v) {

        if (isOnekeyLoginBackPressed) {
            final OneKeyLoginManager manager = new OneKeyLoginManager();
            manager.requestLoginToken(5000);
            dismiss();
            return;
        }

        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")
                && OneKeyLoginManager.tokenAvailable) {
            final OneKeyLoginManager manager = new OneKeyLoginManager();
            manager.requestLoginToken(5000);
        }

        else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
            // Opened on AwSDK.mActivity rather than on the activity passed to show.
            new PhoneLoginDialog().show(mActivity, true);
        }

        else {
            new LoginDialog().show(activity);
        }

        dismiss();
    }

    //一次普通登录 对话框的生命周期内 只触发一次用户操作。
    private void onAgreeClick(View v) {

        if (null != agreeCheckBox) {
            agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
            setCheckAgreeAgreement(agreeCheckBox.isSelected());
        }

        // Only the first tap after show is reported, whether that tap selects or clears the box.
        if (!agreedOnce) {
            agreedOnce = true;
            reportEvent("app_click_agree_agreement_privacy");
        }
    }

    /**
     * Checks run in order: the agreement, then a non-empty account, then checkPW on the password.
     * Only when checkPW passes does the fast-click guard run, the confirm event get saved and the
     * request go out. If checkPW returns false, this method does nothing more.
     */
    private void onLoginClick(View v) {

        if (null != agreeCheckBox && !agreeCheckBox.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }

        String account = accountInput.getText().toString();
        String psw = passwordInput.getText().toString();

        if (Kits.Empty.check(account)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
            return;
        }

        if (checkPW(psw)) {

            // A rapid repeat tap returns before the event or the request, so one tap sends one
            // login.
            if (ClickUtils.isFastClick()) {
                e("登录防爆点击");
                return;
            }

            reportEvent("app_login_account_confirm");

            // Passes the MD5Util.md5Encode result of the typed password, null for the two middle
            // arguments, and LOGIN_USER as the type.
            LoginApi.requestLogin(account, MD5Util.md5Encode(psw),
                    null,
                    null,
                    "LOGIN_USER");
        }

    }

    private void onTogglePasswordClick(Activity activity, View v) {
        passwordVisible = !passwordVisible;

        this.passwordInput.setTransformationMethod(this.passwordVisible ? showPasswordMethod : hidePasswordMethod);

        // Swapping the transformation can move the cursor, so this puts it back after the last
        // character.
        this.passwordInput.setSelection(this.passwordInput.getText().length());

        this.passwordToggle.setImageResource(getDrawableId(activity, passwordVisible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }

    private void onForgetPasswordClick(Activity activity, View v) {

        reportEvent("app_click_forgotPassword");

        // Passes the typed account, or "" when the text is null, together with this dialog to
        // FindPasswordDialog.
        String userName = accountInput.getText() != null ? accountInput.getText().toString() : "";
        new FindPasswordDialog().show(activity, dialog, userName);
    }

    private void onForgetAccountClick(Activity activity, View v) {

        reportEvent("app_click_forgotAccount");
        new ForgetAccountDialog().show(activity, dialog);
    }

    /**
     * Does nothing if show has not built a dialog yet.
     */
    public final void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * The event is stored locally through saveEventData, with the device MAC under the "mac" key.
     */
    public final void reportEvent(String event) {
        EventsBean bean = new EventData.EventsBean();
        bean.event = event;
        bean.properties.put("mac", DeviceUtil.getMac());

        saveEventData(bean);
    }

    /**
     * The overloads fill in defaults: not reached from one-key back, no dialog to close, and an
     * empty account so nothing is prefilled.
     */
    public void show(Activity activity) {
        show(activity, false, null,"");
    }

    public void show(Activity activity, boolean isOnekeyLoginBackPressed) {
        show(activity, isOnekeyLoginBackPressed, null, "");
    }

    public void show(Activity activity, Dialog fastLoginDialog) {
        show(activity, false, fastLoginDialog, "");
    }

    public void show(Activity activity, Dialog fastLoginDialog, String loginAccount) {
        show(activity, false, fastLoginDialog, loginAccount);
    }
}
