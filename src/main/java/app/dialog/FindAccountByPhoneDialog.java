/*
 * Runs a two-step account recovery inside one dialog: enter a phone number, then enter the code
 * sent to it. isPhoneStep tracks the step, and toggleStep swaps which layout is visible. A
 * successful code request starts countdowns on both buttons and, from the next button, moves to
 * the code step. Login checks the code, hands the JSON result to FindAccountListDialog as type 2
 * and toggles the step. Back on the phone step closes this dialog and re-shows the previous one;
 * back on the code step returns to the phone step.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.notice.queue.SdkRequests;

public class FindAccountByPhoneDialog {

    public BaseDialog dialog;
    public EditText phoneInput;
    public EditText codeInput;
    public SendVerifyCodeUtil nextCodeSender;
    public TextView nextButton;
    public RelativeLayout phoneLayout;
    public RelativeLayout codeLayout;
    public TextView sendToText;
    public SendVerifyCodeUtil resendCodeSender;
    public TextView sendButton;

    // ====== 内部状态 ======
    public boolean isPhoneStep = true;

    public void show(final Activity activity, final Dialog last) {
        buildDialog(activity, last);
    }

    public void buildDialog(final Activity activity, final Dialog last) {
        // 先取消之前的
        dismissDialog();
        // Dialog width in dp: 360 in landscape, 330 otherwise.
        int width = Constants.IS_LANDSCAPE ? 360 : 330;
        this.dialog = new BaseDialog.Builder(activity, "aw_find_account_with_phone", FindAccountByPhoneDialog.class.getName()).widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> onBackClick(last, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_next"), view -> onNextClick(activity, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), view -> onSendClick(activity, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), view -> onLoginClick(activity, view))
                .build();
        // 显示弹窗
        dialog.show();
        // The previous dialog is hidden only after this one is shown. Its reference is kept so
        // back can show it again.
        if (last != null) {
            last.dismiss();
        }
        // 输入注册的手机号
        phoneInput = dialog.findViewById(ResourceUtil.getId(activity,"et_phone"));
        // 输入验证码
        codeInput = dialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        // 下一步按钮
        nextButton = dialog.findViewById(ResourceUtil.getId(activity,"tv_next"));
        // The next button also gets a countdown helper, so it is throttled like the resend button.
        nextCodeSender = new SendVerifyCodeUtil(nextButton);
        // 注册手机号码输入布局
        phoneLayout = dialog.findViewById(ResourceUtil.getId(activity,"rl_input_num"));
        // 验证码布局
        codeLayout = dialog.findViewById(ResourceUtil.getId(activity,"rl_input_code"));
        // 已发送至
        sendToText = dialog.findViewById(ResourceUtil.getId(activity,"tv_phone_num"));
        sendButton = dialog.findViewById(ResourceUtil.getId(activity,"tv_send"));
        // Separate countdown helper for the resend button on the code step.
        resendCodeSender = new SendVerifyCodeUtil(sendButton);

    }

    /**
     * 上一步
     */
    private void onBackClick(Dialog last, View view) {
        // On the phone step back leaves this dialog; on the code step it only returns to phone
        // entry.
        if(isPhoneStep){
            dismissDialog();
            if(last != null) {
                last.show();
            }
        }else{
            toggleStep();
        }
    }

    /**
     * 下一步
     */
    private void onNextClick(final Activity activity, View view) {
        // moveToNext true: after a successful send, switch to the code step.
        sendCode(activity, true);
    }

    /**
     * 发送
     */
    private void onSendClick(final Activity activity, View view) {
        // Resend stays on the code step.
        sendCode(activity, false);
    }

    /**
     * 登陆
     */
    private void onLoginClick(final Activity activity, View view) {
        verifyAndLogin(activity);
    }
    /**
     * 取消弹窗
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reads and trims the phone field. If Kits.checkPhone rejects it, the method returns without
     * any request. The code is requested with the "forgetAccount" purpose.
     */
    public final void sendCode(Activity activity, boolean moveToNext) {
        String phone = phoneInput.getText().toString().trim();
        if(!Kits.checkPhone(phone)) {
            return;
        }
        SdkRequests.sendRegisterVerifyCode(activity, phone, "forgetAccount", new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult bean) {
                super.onNext(bean);
                // Both countdowns start whichever button triggered the send, so neither can
                // re-send until its countdown ends.
                nextCodeSender.send("", "下一步");
                resendCodeSender.send("", "重新发送");
                // Only the next-button path changes step; resend leaves the layout as it is.
                if (moveToNext) {
                    toggleStep();
                }
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });
    }

    /**
     * The phone is read again from the input, so it must still hold the number the code was sent
     * to.
     */
    public final void verifyAndLogin(Activity activity) {
        String code = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        // An invalid code returns without any request.
        if(!Kits.checkVerifyCode(code)){
            return;
        }
        // 校验验证码并查找账号
        SdkRequests.findAccountByPhone(activity, phone, code, new BaseHttpListener<FindAccountWithPhoneBean>() {
            @Override
            public void onNext(FindAccountWithPhoneBean result) {
                super.onNext(result);
                // Re-serialized to JSON because FindAccountListDialog takes a string and parses it
                // back into FindAccountWithPhoneBean for type 2.
                String data = FastJsonUtils.toJson(result);
                // Passes this dialog as last; the list dialog hides it once shown and re-shows it
                // from its back button.
                new FindAccountListDialog().show(activity,dialog,data, 2);
                // Flips the step while hidden, so from the code step this dialog returns showing
                // phone entry.
                toggleStep();
            }
        });
    }
    /**
     * 手机号码一般11位，脱敏展示
     */
    public String maskPhone(String phone) {
        // Null or empty input gives "", which makes toggleStep leave the "sent to" text unchanged.
        if (Kits.Empty.check(phone)) {
            return "";
        }
        if (phone.length() >= 11) {
            // Keeps the first 3 characters and everything from index 7 on: "13812345678" becomes
            // "138****5678". Inputs shorter than 11 are returned unmasked.
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        return phone;
    }

    public void toggleStep() {
        // Every call flips the step, so callers must call it exactly once per transition.
        isPhoneStep = !isPhoneStep;
        //验证码界面
        if(codeLayout != null) {
            codeLayout.setVisibility(isPhoneStep ? View.GONE : View.VISIBLE);
        }
        //手机号码界面
        if(phoneLayout != null) {
            phoneLayout.setVisibility(isPhoneStep ? View.VISIBLE : View.GONE);
        }
        if (!isPhoneStep) {
            // The masked number is shown only when entering the code step.
            String maskPhone = maskPhone(phoneInput.getText().toString());
            if(!Kits.Empty.check(maskPhone)) {
                sendToText.setText("发送至："+maskPhone);
            }
        }
        //拦截返回
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

}
