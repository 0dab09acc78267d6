/*
 * Prompts the user to bind a phone number through a verify-code dialog, and decides when that
 * prompt appears. showBindPhone builds the dialog and wires its buttons to sendVerifyCode and
 * bindPhone, which read the phone and code fields it looks up. With isFirst set, the user cannot
 * close the dialog and binding goes through the WeChat login request. Otherwise binding uses the
 * stored login token. checkBindPhoneRequired is a static gate that shows the closable variant at
 * most once per day, using the two static settings and the cached user info.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.LoginApi;
import app.network.HttpError;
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
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Date;

public class BindPhoneDialog {
    public EditText etPhone;
    public SendVerifyCodeUtil sendUtil;
    public EditText etVerify;
    public BaseDialog dialog;
    /**
     * Captured from AwSDK.mActivity when the instance is created, so a dialog built later still
     * uses that activity.
     */
    public final Activity activity = AwSDK.mActivity;
    public static boolean isFirstBindRequired;
    /**
     * Minimum whole days since registration before checkBindPhoneRequired prompts; with 0, any
     * non-negative age passes.
     */
    public static int bindPromptDays;

    public void showBindPhoneDefault() {
        showBindPhone(false, null);
    }

    public void showBindPhone(boolean isFirst, String wechatKeyLogin) {
        // Closes a dialog this instance already shows, so calling again replaces it instead of
        // stacking a second one.
        dismissDialog();

        MMKVUtils.saveEventData("app_show_bind_phone");

        (dialog = new BaseDialog.Builder(activity, "aw_dialog_bind_phone", BindPhoneDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), (v) -> {
                    onSendCodeClick(isFirst, v);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind"), (v) -> {
                    onBindClick(isFirst, wechatKeyLogin, v);
                })
                .build()).show();
        // These fields are null until showBindPhone runs, so sendVerifyCode and bindPhone must not
        // be called before it.
        etPhone = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = dialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvGetCode = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendUtil = new SendVerifyCodeUtil(tvGetCode);
        // The first-bind variant hides the close icon, keeping its layout space, and consumes the
        // back key, so a successful bind is the only way out.
        if (isFirst) {
            TextView tv = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            ImageView iv = dialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
            tv.setText(ResourceUtil.getString("aw_first_bind_phone_hint"));
            iv.setVisibility(View.INVISIBLE);
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    private void onSendCodeClick(boolean isFirst, View view) {
        sendVerifyCode(isFirst);
    }

    private void onBindClick(boolean isFirst, String wechatKeyLogin, View view) {
        bindPhone(activity, isFirst, wechatKeyLogin);
    }

    public final void sendVerifyCode(boolean isFirst) {
        String phone = etPhone.getText().toString();
        if (!Kits.checkPhone(phone)) return;
        SdkRequests.sendBindPhoneVerifyCode(activity, isFirst, phone, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                // An error of type 401 closes the dialog; any other failure leaves it open for
                // another try.
                if (error.getType() == 401) {
                    dismissDialog();
                }
            }

            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                sendUtil.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });
    }

    /**
     * Phone is checked before code, and both must pass before any request is sent; invalid input
     * just returns. onBindClick passes the activity field as this parameter.
     */
    public final void bindPhone(Activity activity, boolean isFirst, String wechatKeyLogin) {
        String phone = etPhone.getText().toString();
        String code = etVerify.getText().toString();
        boolean isLegitPhone = Kits.checkPhone(phone);
        if (!isLegitPhone) return;
        boolean isLegitVerify = Kits.checkVerifyCode(code);
        if (!isLegitVerify) return;
        // The first-bind request sends the WeChat login key and closes the dialog only on success;
        // it has no 401 handling.
        if (isFirst) {
            LoginApi.requestWeChatBindPhone(phone, code, wechatKeyLogin, new BaseHttpListener<LoginResultBean>() {
                @Override
                public void onNext(LoginResultBean loginResultBean) {
                    super.onNext(loginResultBean);
                    dismissDialog();
                }
            });
        } else {
            String token = MMKVUtils.getToken();
            SdkRequests.bindPhone(activity, phone, code, token, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    if (error.getType() == 401) {
                        dismissDialog();
                    }
                }

                @Override
                public void onNext(BaseHttpResult baseHttpResult) {
                    super.onNext(baseHttpResult);
                    // Marks the cached user as bound so checkBindPhoneRequired stops prompting;
                    // skipped when no user is cached.
                    LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
                    if (user != null) {
                        user.is_bind_mobile = 1;
                        MMKVUtils.saveUserInfo(user);
                    }
                    ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                    dismissDialog();
                    FloatBallHelper.get().webViewReLoad();
                }
            });
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each early return below is a gate, checked in order. For example, with bindPromptDays 3, a
     * WeChat user registered 266400 s ago gets 266400 / 86400 = 3 whole days and is prompted,
     * unless the stored last-enter time falls on today.
     */
    public static void checkBindPhoneRequired() {
        if (!isFirstBindRequired) {
            return;
        }
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (userInfo.is_bind_mobile == 1) {
            return;
        }
        String loginType = userInfo.type;
        if (!loginType.equals("LOGIN_WEIXIN") && !loginType.equals("LOGIN_VISITOR")) {
            return;
        }
        // The stored time is in milliseconds, while registration time is compared in seconds,
        // hence the division by 1000 below.
        long lastEnterGameTime = MMKVUtils.getLastEnterGameTime();
        if (Kits.isToday(new Date(lastEnterGameTime))) {
            return;
        }
        long registerTime = userInfo.new_game_user_regtime;
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        long days = (currentTimeStamp - registerTime) / 24 / 60 / 60;
        if (days >= bindPromptDays) {
            // Recorded before showing, so a second call on the same day stops at the isToday
            // check.
            MMKVUtils.setLastEnterGameTime(System.currentTimeMillis());
            new BindPhoneDialog().showBindPhoneDefault();
        }
    }
}
