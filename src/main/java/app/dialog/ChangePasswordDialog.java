/*
 * Shows a password-reset dialog for the cached user and takes it through two server requests: one
 * sends a verification code, the other submits the new password. showChangePassword posts creation
 * of a fresh instance through MainLooper. showDialog reads the cached user info, builds the
 * layout, wires the click handlers and stores the input views in fields that the later handlers
 * read. The bound-mobile flag decides whether the user types a phone number or sees the stored
 * one, and it is passed to both requests. A successful reset stores the returned user data, closes
 * this dialog and the login dialog, and reloads the float-ball web view.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import sdk.dialogs.DialogManager;

public class ChangePasswordDialog {

    public final Activity activity;
    public final HideReturnsTransformationMethod showPasswordMethod = HideReturnsTransformationMethod.getInstance();//可以看见密码的方式
    public final TransformationMethod hidePasswordMethod = PasswordTransformationMethod.getInstance();//不可见密码的方式
    public boolean isBindMobile; //是否绑定了手机号码
    /**
     * Built by showDialog and null until then, so closeDialog checks it before dismissing.
     */
    public BaseDialog changePwDialog;

    /**
     * Current visibility of each password field, flipped by its eye-icon handler; both start
     * false, matching the masked transformation set in showDialog.
     */
    public boolean isNewPwVisible;
    public boolean isAgainPwVisible;
    public EditText newPwInput;
    public EditText againPwInput;
    public EditText phoneInput;
    public EditText verifyCodeInput;
    public SendVerifyCodeUtil verifyCodeSender;
    public ImageView newPwToggleIcon;
    public ImageView againPwToggleIcon;

    /**
     * Captures the SDK's current activity once; every resource lookup and request in this instance
     * uses it.
     */
    public ChangePasswordDialog() {
        activity = AwSDK.mActivity;
    }

    /**
     * Each call builds a new instance, so no field state carries over between showings; the work
     * is posted through MainLooper rather than run in the caller.
     */
    public static void showChangePassword() {
        MainLooper.getInstance().post(() -> new ChangePasswordDialog().showDialog());
    }

    /**
     * isLogin true also dismisses the dialog registered under LoginDialog's class name, so both
     * close together after a successful reset.
     */
    public final void closeDialog(final boolean isLogin) {
        if (isLogin) {
            DialogManager.dismissDialog(LoginDialog.class.getName());
        }
        if (changePwDialog != null) {
            changePwDialog.dismiss();
        }
    }

    public final void showDialog() {
        // On a fresh instance changePwDialog is still null, so this does nothing.
        closeDialog(false);

        final LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Without cached user info or a bind flag no dialog is built, the view fields stay unset
        // and no click handler is wired.
        if (userInfo == null || Kits.Empty.check(userInfo.is_bind_mobile)) {
            return;
        }
        // Only the value 1 counts as bound; any other non-empty value means the user must type a
        // phone number.
        isBindMobile = userInfo.is_bind_mobile == 1;

        changePwDialog = new BaseDialog.Builder(activity, "aw_dialog_forget_pw", ChangePasswordDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), this::onToggleNewPwClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), this::onToggleAgainPwClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), this::onSendCodeClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), this::onChangeClick)
                .build();

        changePwDialog.show();

        newPwToggleIcon = changePwDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        againPwToggleIcon = changePwDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        newPwInput = changePwDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        againPwInput = changePwDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        // Both password fields start masked, in step with the false visibility flags.
        newPwInput.setTransformationMethod(hidePasswordMethod);
        againPwInput.setTransformationMethod(hidePasswordMethod);
        phoneInput = changePwDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        verifyCodeInput = changePwDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));

        final TextView hint = changePwDialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        final LinearLayout llMyPhone = changePwDialog.findViewById(ResourceUtil.getId(activity, "ll_my_phone"));
        final TextView tvMyPhone = changePwDialog.findViewById(ResourceUtil.getId(activity, "tv_my_phone"));

        // A bound account hides the hint and phone input and shows the stored mobile row; an
        // unbound one does the reverse.
        hint.setVisibility(isBindMobile ? View.GONE : View.VISIBLE);
        llMyPhone.setVisibility(isBindMobile ? View.VISIBLE : View.GONE);
        tvMyPhone.setText(userInfo.mobile);
        phoneInput.setVisibility(isBindMobile ? View.GONE : View.VISIBLE);
        final TextView tvSend = changePwDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // Wraps the send button; sendVerifyCode calls it only after the server answers.
        verifyCodeSender = new SendVerifyCodeUtil(tvSend);
    }

    private void onToggleNewPwClick(View v) {
        isNewPwVisible = !isNewPwVisible;
        setPasswordVisible(newPwInput, isNewPwVisible, newPwToggleIcon);
    }

    private void onToggleAgainPwClick(View v) {
        isAgainPwVisible = !isAgainPwVisible;
        setPasswordVisible(againPwInput, isAgainPwVisible, againPwToggleIcon);
    }

    private void onSendCodeClick(View v) {
        sendVerifyCode();
    }

    /**
     * Swaps the transformation, then puts the cursor after the last character, e.g. index 6 for
     * "abc123". The icon shows aw_icon_pw_show while visible and aw_icon_pw_hint while masked.
     * Null views are skipped one by one.
     */
    public final void setPasswordVisible(final EditText editText, final boolean visible, ImageView toggleButton) {
        if (editText != null) {
            //1. 显示与隐藏
            editText.setTransformationMethod(visible ? showPasswordMethod : hidePasswordMethod);
            //2. 光标指向最后的字符位置
            editText.setSelection(editText.getText().length());
        }
        if (toggleButton != null) {
            toggleButton.setImageResource(ResourceUtil.getDrawableId(activity, visible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    public final void sendVerifyCode() {
        // Reads the phone input even when it is hidden for a bound account; the request receives
        // isBindMobile alongside it.
        final String mobile = phoneInput.getText().toString();
        SdkRequests.sendFindPwdVerifyCode(activity, isBindMobile, mobile, "forgetPwd", new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult loginResult) {
                super.onNext(loginResult);
                // The code sender and the toast run only in onNext, after the server has answered.
                verifyCodeSender.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });
    }

    private void onCloseClick(View v) {
        closeDialog(false);
    }

    private void onChangeClick(View v) {
        submitNewPassword();
    }

    public final void submitNewPassword() {
        final String mobile = phoneInput.getText().toString();
        final String verifyCode = verifyCodeInput.getText().toString();
        final String newPwd = newPwInput.getText().toString();
        final String againPwd = againPwInput.getText().toString();
        // Returns without any request if the code or either password fails its Kits check; both
        // formats are checked before the two passwords are compared.
        if (!Kits.checkVerifyCode(verifyCode)
                || !Kits.checkPW(newPwd)
                || !Kits.checkPW(againPwd)) {
            return;
        }
        // Reached only when both passwords pass the format check, e.g. "abc123" and "abc124" both
        // pass and then hit this toast.
        if (!newPwd.equals(againPwd)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }

        // againPwd is sent; at this point it equals newPwd.
        SdkRequests.forgetPassword(activity, isBindMobile, mobile, againPwd, verifyCode, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean loginResult) {
                super.onNext(loginResult);
                // The response data replaces the cached user info before the dialogs close and the
                // web view reloads.
                MMKVUtils.saveUserInfo(loginResult.data);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                closeDialog(true);
                FloatBallHelper.get().webViewReLoad();
            }
        });
    }
}
