// Stand-in for Aliyun Phone Number Verification (号码认证 / 一键登录) SDK, PhoneNumberAuthHelper:
// checks the SDK key, pre-fetches the number, shows the auth page (a dialog with the app's registered
// XML layout and views, the masked number, the login button and the privacy line) and, when the user
// taps the login button with the privacy box ticked, answers with a one-time token as the carrier
// gateway would. The token names the device's number before its '#':
// "<11-digit number>#<hash of secret, number and time>", so the stand-in server can tell whose
// number it is. Callbacks arrive on the main thread, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private final Context context;
    private final TokenResultListener tokenListener;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String sdkInfo;
    private AuthUIControlClickListener uiClickListener;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final List<AuthRegisterViewConfig> viewConfigs = new ArrayList<>();
    private AuthUIConfig uiConfig;
    private Dialog authPage;
    private boolean privacyChecked;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.tokenListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    /** 600024 when the SDK key is set (the device's network can authenticate), else 600017. */
    public void checkEnvAvailable(int type) {
        if (TextUtils.isEmpty(sdkInfo)) {
            fail(ResultCode.CODE_ERROR_ANALYZE_SDK_INFO, ResultCode.MSG_ERROR_ANALYZE_SDK_INFO);
            return;
        }
        success(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, ResultCode.MSG_ERROR_ENV_CHECK_SUCCESS, "");
    }

    /** Pre-fetches the number; success carries the carrier's name. */
    public void accelerateLoginPage(int overdueTime, final PreLoginResultListener listener) {
        main.post(() -> listener.onTokenSuccess("CMCC"));
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        viewConfigs.add(config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /** Opens the auth page (600001); the token follows when the user taps the login button. */
    public void getLoginToken(final Context ctx, int timeout) {
        main.post(() -> {
            Activity activity = (Activity) ctx;
            if (activity.isFinishing()) {
                fail(ResultCode.CODE_ERROR_START_AUTHPAGE_FAIL, ResultCode.MSG_ERROR_START_AUTHPAGE_FAIL);
                return;
            }
            showAuthPage(activity);
            success(ResultCode.CODE_START_AUTHPAGE_SUCCESS, ResultCode.MSG_START_AUTHPAGE_SUCCESS, "");
        });
    }

    /** The page shows no loading cover, so there is none to hide. */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        main.post(() -> {
            if (authPage != null) {
                authPage.dismiss();
                authPage = null;
            }
        });
    }

    private void showAuthPage(final Activity activity) {
        if (authPage != null) {
            authPage.dismiss();
        }
        final AuthUIConfig c = uiConfig;
        privacyChecked = c.privacyState;
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);

        // 应用注册的 XML 布局，放在页面顶部
        for (AuthRegisterXmlConfig x : xmlConfigs) {
            View v = LayoutInflater.from(activity).inflate(x.layoutId, body, false);
            body.addView(v);
            x.delegate.onViewCreated(v);
        }
        String phone = phoneNumber();
        body.addView(text(activity, phone.substring(0, 3) + "****" + phone.substring(7)));
        body.addView(text(activity, "认证服务由中国移动提供"));
        TextView loginBtn = text(activity, c.logBtnText);
        body.addView(loginBtn);

        // 协议栏：勾选框 + 应用协议
        LinearLayout privacy = new LinearLayout(activity);
        final ImageView checkBox = new ImageView(activity);
        checkBox.setImageDrawable(privacyChecked ? c.checkedImgDrawable : c.uncheckedImgDrawable);
        privacy.addView(checkBox);
        privacy.addView(text(activity, " 同意"));
        privacy.addView(protocol(activity, c.privacyOneName, c.privacyOneUrl));
        privacy.addView(protocol(activity, c.privacyTwoName, c.privacyTwoUrl));
        body.addView(privacy);

        // 应用注册的自定义视图
        for (AuthRegisterViewConfig vc : viewConfigs) {
            body.addView(vc.view);
        }

        checkBox.setOnClickListener(v -> {
            privacyChecked = !privacyChecked;
            checkBox.setImageDrawable(privacyChecked ? c.checkedImgDrawable : c.uncheckedImgDrawable);
            final String json = "{\"isChecked\":" + privacyChecked + "}";
            main.post(() -> uiClickListener.onClick(ResultCode.CODE_ERROR_USER_CHECKBOX, activity, json));
        });
        loginBtn.setOnClickListener(v -> {
            if (!privacyChecked) {
                Toast.makeText(activity, "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
                return;
            }
            success(ResultCode.CODE_SUCCESS, ResultCode.MSG_SUCCESS, makeToken());
        });

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(body);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> {
            authPage = null;
            fail(ResultCode.CODE_ERROR_USER_CANCEL, ResultCode.MSG_ERROR_USER_CANCEL);
        });
        dialog.show();
        authPage = dialog;
    }

    private static TextView text(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        return tv;
    }

    /** One of the app's protocols, "《name》"; a tap opens its page. */
    private static TextView protocol(final Activity activity, String name, final String url) {
        TextView tv = text(activity, "《" + name + "》");
        tv.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return tv;
    }

    private void success(String code, String msg, String token) {
        final String ret = TokenRet.toJson(code, msg, token);
        reporter.log("onTokenSuccess " + ret);
        main.post(() -> tokenListener.onTokenSuccess(ret));
    }

    private void fail(String code, String msg) {
        final String ret = TokenRet.toJson(code, msg, "");
        reporter.log("onTokenFailed " + ret);
        main.post(() -> tokenListener.onTokenFailed(ret));
    }

    /** One-time token: the number, then a hash of the SDK key, the number and the time. */
    private String makeToken() {
        String phone = phoneNumber();
        String seed = sdkInfo + ":" + phone + ":" + System.currentTimeMillis();
        return phone + "#" + Integer.toHexString(seed.hashCode());
    }

    /** The device's number: fixed for this device, made from its Android id. */
    private String phoneNumber() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) id = context.getPackageName();
        long n = Math.abs((long) id.hashCode()) % 1000000000L;
        return "13" + String.format("%09d", n);
    }
}
