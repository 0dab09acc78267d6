/*
 * Runs a two-step password recovery dialog. Step one takes an account and a phone number and
 * requests a verification code. Step two takes that code and a new password typed twice, then
 * submits the reset. showDialog builds the dialog, binds the view fields and the two code-button
 * helpers, and dismisses the login dialog; that login dialog is shown again on back from step one
 * or on a successful reset. The step1Shown flag, flipped only by toggleStep, decides which layout
 * is visible and what back does. sendVerifyCode and resetPassword read the view fields without
 * null checks, so they must run only after showDialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import app.network.HttpError;
import app.notice.queue.SdkRequests;

public class FindPasswordDialog {
    public BaseDialog dialog;
    /**
     * Starts true, so the first back press leaves the dialog; it is flipped only in toggleStep,
     * and the code request moves to step two only when its response succeeds.
     */
    public boolean step1Shown = true;

    public RelativeLayout step1Layout;
    public EditText accountInput;
    public EditText phoneInput;
    public TextView affirmButton;
    public RelativeLayout step2Layout;
    public EditText codeInput;
    public ImageView newShowIcon;
    public ImageView againShowIcon;
    public EditText newPwInput;
    public EditText againPwInput;
    public TextView sendButton;

    /**
     * Each helper wraps one button: the step-one confirm button and the step-two send button. send
     * is called on both after every accepted code request, each with its own label.
     */
    public SendVerifyCodeUtil sendCodeHelper;
    public SendVerifyCodeUtil resendCodeHelper;

    /**
     * Both flags start false, which matches the masked transformation that showDialog applies to
     * both password fields.
     */
    public boolean newPwVisible;
    public boolean againPwVisible;
    /**
     * Both transformation methods come from framework getInstance singletons, so switching between
     * them creates no new objects.
     */
    public final HideReturnsTransformationMethod showTransform = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod hideTransform = PasswordTransformationMethod.getInstance();

    public void show(Activity activity, Dialog loginDialog, String account) {
        showDialog(activity, loginDialog, account);
    }

    public void showDialog(Activity activity, Dialog loginDialog, String account) {
        // Dismissing any earlier dialog first means calling show twice on one instance leaves at
        // most one dialog from it open.
        dismissDialog();
        // The width is 360dp in landscape and 330dp otherwise.
        int dialogWidth = Constants.IS_LANDSCAPE ? 360 : 330;
        // tv_affirm requests a code and moves to step two (advance true). tv_send requests a code
        // again and stays on the current step. tv_affirm2 submits the reset.
        dialog = new BaseDialog.Builder(activity, "aw_dialog_find_password", FindPasswordDialog.class.getName())
                .widthDp(dialogWidth)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> onBackClick(loginDialog, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm"), view -> onSendCodeClick(view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), view -> onResendClick(view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm2"), view -> onAffirmClick(loginDialog, view))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), view -> toggleNewPwVisible(view))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), view -> toggleAgainPwVisible(view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_question"), view -> onQuestionClick(activity, view))
                .build();

        dialog.show();
        // The login dialog is only dismissed, not dropped: the back and reset handlers still hold
        // it and show it again later.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        // Every later method reads these fields. An id missing from the layout leaves its field
        // null, and the unguarded reads in sendVerifyCode and resetPassword would then throw.
        step1Layout = dialog.findViewById(ResourceUtil.getId(activity, "rl_find_password_step1"));
        accountInput = dialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        phoneInput = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        affirmButton = dialog.findViewById(ResourceUtil.getId(activity, "tv_affirm"));
        step2Layout = dialog.findViewById(ResourceUtil.getId(activity, "rl_find_password_step2"));
        codeInput = dialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        newShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        againShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        newPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        againPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        sendButton = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));

        newPwInput.setTransformationMethod(hideTransform);
        againPwInput.setTransformationMethod(hideTransform);

        sendCodeHelper = new SendVerifyCodeUtil(affirmButton);
        resendCodeHelper = new SendVerifyCodeUtil(sendButton);

        // The same account prefill is repeated when the dialog reports that it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!Kits.Empty.check(account)) {
                    accountInput.setText(account);
                }
            }
        });

        // When Kits.Empty.check reports the account as empty, the field keeps its layout text.
        if (!Kits.Empty.check(account)) {
            accountInput.setText(account);
        }
    }

    /**
     * From step two, back only returns to step one, so the account and phone stay filled in. From
     * step one, back reopens the login dialog, if there is one, before closing this dialog.
     */
    private void onBackClick(Dialog loginDialog, View v) {
        if (step1Shown) {
            if (loginDialog != null) {
                loginDialog.show();
            }
            dismissDialog();
        } else {
            toggleStep();
        }
    }

    private void onSendCodeClick(View v) {
        sendVerifyCode(true);
    }

    /**
     * The event is always recorded. A non-empty service menu URL opens in a web dialog. Otherwise
     * ContactServiceDialog opens only when IS_SHOW_SERVICE_DIALOG is set, and if it is not set,
     * nothing else happens.
     */
    private void onQuestionClick(Activity activity, View v) {
        reportEvent("app_click_contactService");
        if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
            FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
        } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
            new ContactServiceDialog().show(activity);
        }
    }

    private void toggleNewPwVisible(View v) {
        newPwVisible = !newPwVisible;
        setPasswordVisible(newPwInput, newPwVisible, newShowIcon);
    }

    private void toggleAgainPwVisible(View v) {
        againPwVisible = !againPwVisible;
        setPasswordVisible(againPwInput, againPwVisible, againShowIcon);
    }

    /**
     * A null input or icon skips only that half. After the swap the cursor goes back to the end of
     * the text, and the icon drawable is resolved through AwSDK.mActivity.
     */
    public final void setPasswordVisible(EditText input, boolean visible, ImageView iconView) {
        if (input != null) {
            input.setTransformationMethod(visible ? showTransform : hideTransform);
            input.setSelection(input.getText().length());
        }
        if (iconView != null) {
            iconView.setImageResource(ResourceUtil.getDrawableId(AwSDK.mActivity,
                    visible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The request is sent only when the account is non-empty and Kits.checkPhone accepts the
     * phone. On success with advance true, as from the step-one button, step1Shown becomes false
     * and step two appears. The step-two button passes false, so it stays on step two. Both
     * helpers then start, and a confirmation toast shows.
     */
    public final void sendVerifyCode(boolean advance) {
        String account = accountInput.getText().toString();
        String phone = phoneInput.getText().toString();
        if (Kits.Empty.check(account)) {
            ToastUtil.toast("请输入正确的账号");
        } else if (!Kits.checkPhone(phone)) {

        } else if (!Kits.Empty.check(account) && Kits.checkPhone(phone)) {
            // The server is sent the account and the phone. A failure is left entirely to the base
            // listener's onFail.
            SdkRequests.sendUserPasswordCode(AwSDK.mActivity, account, phone, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onFail(HttpError e) {
                    super.onFail(e);
                }

                @Override
                public void onNext(BaseHttpResult o) {
                    super.onNext(o);
                    if (advance) {
                        FindPasswordDialog.this.toggleStep();
                    }

                    FindPasswordDialog.this.sendCodeHelper.send("", "确认");
                    FindPasswordDialog.this.resendCodeHelper.send("", "重新发送");
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }


    /**
     * The code comes from step two and the phone from step one. If either password fails
     * Kits.checkPW or the code fails Kits.checkVerifyCode, nothing happens. Two valid passwords
     * that differ, for example "abc123" and "abc124", produce a toast and no request.
     */
    public final void resetPassword(Dialog loginDialog) {
        String code = codeInput.getText().toString();
        String newPw = newPwInput.getText().toString();
        String againPw = againPwInput.getText().toString();
        String phone = phoneInput.getText().toString();
        if (Kits.checkPW(newPw) && Kits.checkPW(againPw) && Kits.checkVerifyCode(code)) {
            if (!newPw.equals(againPw)) {
                ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
                return;
            }

            // Both password copies are sent. On success a toast shows, the login dialog, if any,
            // is shown again, and this dialog is closed.
            SdkRequests.resetPassword(AwSDK.mActivity, phone, code, newPw, againPw, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onFail(HttpError e) {
                    super.onFail(e);
                }

                @Override
                public void onNext(BaseHttpResult o) {
                    super.onNext(o);
                    ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                    if (loginDialog != null) {
                        loginDialog.show();
                    }

                    FindPasswordDialog.this.dismissDialog();
                }
            });
        }
    }

    /**
     * The event is saved locally with the device MAC. Unlike the same-named method in
     * PrivacyDialog, this one makes no isNeedReport check and sends no request.
     */
    public final void reportEvent(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    private void onResendClick(View v) {
        sendVerifyCode(false);
    }

    private void onAffirmClick(Dialog loginDialog, View v) {
        resetPassword(loginDialog);
    }

    /**
     * After the flip, exactly one of the two layouts is visible. The null checks let this run
     * before views are bound, and the flag still flips then.
     */
    public final void toggleStep() {
        step1Shown = !step1Shown;
        if (step1Layout != null) {
            step1Layout.setVisibility(step1Shown ? View.VISIBLE : View.GONE);
        }
        if (step2Layout != null) {
            step2Layout.setVisibility(step1Shown ? View.GONE : View.VISIBLE);
        }
    }
}
