/*
 * Shows the real-name verification dialog by two paths. show() is the trial-limit path: it is
 * deferred through expirePending while VersionUpdateDialog is showing and offers no close button.
 * show(isPay, payHandData) is the payment path: it skips that check and can carry a payment to
 * resume. The static expireShown and current track the live dialog, and the dismiss listener
 * resets them only for the instance that is still current. A successful verification closes the
 * dialog, refetches user info and resumes any held payment through its channel.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login.AntiAddictionManager;
import app.login.LoginManager;
import app.notice.queue.SdkRequests;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 实名认证提示：未实名用户体验时长到限，或支付要求实名（407）时弹出，填写姓名和身份证号完成实名。
 * 体验到限时不能关闭，只能实名或切换账号；支付时可关闭（放弃本次支付），实名成功后继续支付。
 * 显示期间不弹公告和排行；版本更新弹窗显示中时先挂起，更新弹窗关闭后再显示
 */
public class ExpireNoticeDialog {

    /**
     * 提示显示中
     */
    public static volatile boolean expireShown;
    /**
     * 等待更新弹窗关闭后显示
     */
    public static volatile boolean expirePending;
    /**
     * 提示文字（配置 name_auth.msg），为空时用布局里的默认文字
     */
    public static String expireMsg = "";
    /**
     * 隐藏切换账号按钮
     */
    public static boolean hideSwitch;
    /**
     * 当前显示的提示，被新提示替换后旧提示关闭时不清除 expireShown
     */
    private static ExpireNoticeDialog current;

    public BaseDialog dialog;
    public EditText nameInput;
    public EditText idInput;
    /**
     * 实名后要继续的支付，体验到限时为 null
     */
    public PayHandData payHandData;

    /**
     * 体验时长到限，可在任意线程调用
     */
    public static void show() {
        // While the update dialog is showing, only expirePending is set and nothing is shown; the
        // dialog appears only when show() is called again.
        MainLooper.getInstance().post(() -> {
            if (VersionUpdateDialog.isDialogShowing) {
                expirePending = true;
                return;
            }
            expirePending = false;
            new ExpireNoticeDialog().showDialog(false, null);
        });
    }

    /**
     * @param isPay       支付时要求实名，可关闭
     * @param payHandData 实名成功后继续的支付
     */
    public static void show(boolean isPay, PayHandData payHandData) {
        // The payment path does not check the update dialog and does not touch expirePending.
        MainLooper.getInstance().post(() -> new ExpireNoticeDialog().showDialog(isPay, payHandData));
    }

    public final void showDialog(boolean isPay, PayHandData payHandData) {
        final Activity activity = AwSDK.mActivity;
        // With no live activity nothing is shown and expireShown keeps its value.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        this.payHandData = payHandData;
        int width = Constants.IS_LANDSCAPE ? 340 : 320;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_expire_notice", ExpireNoticeDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"), v -> onSubmitClick(activity, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), this::onSwitchAccountClick)
                .build();
        dialog.show();
        // current is set together with expireShown. If a second dialog replaces this one, this
        // dialog's later dismiss sees current != this and leaves expireShown true for the newer
        // dialog.
        current = this;
        expireShown = true;
        // swallow the back key
        dialog.setOnKeyListener((iDialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(iDialog -> {
            if (current == this) {
                current = null;
                expireShown = false;
            }
        });

        // An empty expireMsg keeps the text from the layout.
        if (!Kits.Empty.check(expireMsg)) {
            TextView msgText = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
            msgText.setText(expireMsg);
        }
        // The close button appears only on the payment path; the trial-limit dialog can be left
        // only by verifying or switching account.
        dialog.findViewById(ResourceUtil.getId(activity, "iv_close")).setVisibility(isPay ? View.VISIBLE : View.GONE);
        dialog.findViewById(ResourceUtil.getId(activity, "tv_switch_account")).setVisibility(hideSwitch ? View.GONE : View.VISIBLE);
        nameInput = dialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        idInput = dialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    /**
     * 提交实名
     */
    private void onSubmitClick(Activity activity, View v) {
        // Repeated fast taps are dropped, so a second request is not sent while the first is
        // pending.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // 姓名里的点统一为“·”
        String name = nameInput.getText().toString().trim().replace("•", "·").replace(".", "·").replace("。", "·");
        String idCard = idInput.getText().toString().trim();
        // The check runs on the trimmed name with the dots already replaced, for example "A.B" is
        // checked as "A·B".
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // A failed ID card check returns here without a toast of its own.
        if (!Kits.checkIdCard(idCard, true)) {
            return;
        }
        SdkRequests.realNameAuth(activity, name, idCard, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean result) {
                super.onNext(result);
                ToastUtil.toast(ResourceUtil.getString("aw_certification_success"));
                // The dialog closes before user info is refetched and before the payment resumes.
                dismissDialog();
                // 重新获取实名信息，更新本地用户和防沉迷计时
                AntiAddictionManager.fetchUserInfo();
                // payHandData is null on the trial-limit path, so only the payment path resumes a
                // payment.
                if (payHandData != null) {
                    SdkRequests.payByChannel(payHandData.payType, payHandData.payData);
                }
            }
        });
    }

    /**
     * 切换账号；配置为礼包挽留（GIFT）时先弹礼包
     */
    private void onSwitchAccountClick(View v) {
        dismissDialog();
        // With the GIFT setting, the retain-gift dialog opens instead, and neither the event nor
        // the logout happens here.
        if ("GIFT".equals(Constants.CHANGE_TYPE)) {
            RetainGiftDialog.show();
            return;
        }
        MMKVUtils.saveEventData("app_realname_switch");
        // Saves the event first, then logs out with reason code 3.
        LoginManager.logoutWithReason(3);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
