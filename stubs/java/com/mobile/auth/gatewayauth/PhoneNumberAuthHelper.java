// Stand-in for Aliyun Phone Number Verification (号码认证 / 一键登录) SDK, PhoneNumberAuthHelper:
// checks the environment, pre-fetches the masked number, shows the auth page (a dialog with the
// app's registered XML layout and views, the masked number, the login button and the privacy line)
// and, when the user taps the login button with the privacy box ticked, answers with a one-time
// token as the carrier gateway would. The token names the device's number before its '#':
// "<11-digit number>#<digest of secret, number and time>", so the stand-in server can tell whose
// number it is. Callbacks arrive on the main thread, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private TokenResultListener tokenListener;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String sdkInfo = "";
    private AuthUIControlClickListener uiClickListener;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private Dialog authPage;
    private TextView loadingView;
    private boolean privacyChecked;
    private int requestSeq;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.tokenListener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context, listener);
        } else {
            instance.tokenListener = listener;
        }
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info == null ? "" : info;
    }

    /** 600024 when the SDK key is set (the device's network can authenticate), else 600017. */
    public void checkEnvAvailable(int type) {
        reporter.log("checkEnvAvailable type=" + type);
        if (TextUtils.isEmpty(sdkInfo)) {
            fail(ResultCode.CODE_ERROR_ANALYZE_SDK_INFO, ResultCode.MSG_ERROR_ANALYZE_SDK_INFO);
            return;
        }
        success(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, ResultCode.MSG_ERROR_ENV_CHECK_SUCCESS, "");
    }

    /** Pre-fetches the masked number; success carries the carrier's name. */
    public void accelerateLoginPage(int overdueTime, final PreLoginResultListener listener) {
        reporter.log("accelerateLoginPage " + overdueTime + "ms");
        final String vendor = vendorName();
        if (TextUtils.isEmpty(sdkInfo)) {
            final String ret = TokenRet.toJson(ResultCode.CODE_ERROR_ANALYZE_SDK_INFO, ResultCode.MSG_ERROR_ANALYZE_SDK_INFO, vendor, nextRequestId(), "");
            main.post(() -> listener.onTokenFailed(vendor, ret));
            return;
        }
        main.post(() -> listener.onTokenSuccess(vendor));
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
        viewConfigs.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /** Opens the auth page (600001); the token follows when the user taps the login button. */
    public void getLoginToken(final Context ctx, int timeout) {
        reporter.log("getLoginToken timeout=" + timeout + "ms");
        if (TextUtils.isEmpty(sdkInfo)) {
            fail(ResultCode.CODE_ERROR_ANALYZE_SDK_INFO, ResultCode.MSG_ERROR_ANALYZE_SDK_INFO);
            return;
        }
        main.post(() -> {
            if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
                fail(ResultCode.CODE_ERROR_START_AUTHPAGE_FAIL, ResultCode.MSG_ERROR_START_AUTHPAGE_FAIL);
                return;
            }
            showAuthPage((Activity) ctx);
            success(ResultCode.CODE_START_AUTHPAGE_SUCCESS, ResultCode.MSG_START_AUTHPAGE_SUCCESS, "");
        });
    }

    public void hideLoginLoading() {
        main.post(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void quitLoginPage() {
        main.post(() -> {
            if (authPage != null) {
                authPage.dismiss();
                authPage = null;
                loadingView = null;
            }
        });
    }

    private void showAuthPage(final Activity activity) {
        if (authPage != null) {
            authPage.dismiss();
        }
        final AuthUIConfig c = uiConfig;
        privacyChecked = c.privacyState;
        RelativeLayout body = new RelativeLayout(activity);
        body.setBackgroundColor(Color.WHITE);

        // 应用注册的 XML 布局，放在页面顶部
        for (AuthRegisterXmlConfig x : xmlConfigs) {
            View v = LayoutInflater.from(activity).inflate(x.layoutId, body, false);
            body.addView(v);
            if (x.delegate != null) {
                x.delegate.setRootView(v);
                x.delegate.onViewCreated(v);
            }
        }

        TextView number = new TextView(activity);
        number.setText(maskedNumber());
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, c.numberSizeDp);
        number.setTextColor(c.numberColor);
        body.addView(number, topCentered(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.numFieldOffsetY));

        TextView slogan = new TextView(activity);
        slogan.setText("认证服务由" + vendorLabel() + "提供");
        slogan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, c.sloganTextSizeDp);
        slogan.setTextColor(Color.GRAY);
        body.addView(slogan, topCentered(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.sloganOffsetY));

        TextView loginBtn = new TextView(activity);
        loginBtn.setGravity(Gravity.CENTER);
        loginBtn.setText(c.logBtnText);
        loginBtn.setTextColor(Color.WHITE);
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, c.logBtnTextSizeDp);
        int bg = TextUtils.isEmpty(c.logBtnBackgroundPath) ? 0
                : activity.getResources().getIdentifier(c.logBtnBackgroundPath, "drawable", activity.getPackageName());
        if (bg != 0) {
            loginBtn.setBackgroundResource(bg);
        } else {
            loginBtn.setBackgroundColor(Color.parseColor("#187fff"));
        }
        int btnWidth = c.logBtnWidth > 0 ? dp(activity, c.logBtnWidth) : ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams btnParams = topCentered(activity, btnWidth, dp(activity, c.logBtnHeight), c.logBtnOffsetY);
        btnParams.leftMargin = dp(activity, c.logBtnMarginLeftAndRight);
        btnParams.rightMargin = dp(activity, c.logBtnMarginLeftAndRight);
        body.addView(loginBtn, btnParams);

        // 协议栏：勾选框 + 运营商条款 + 应用协议
        LinearLayout privacy = new LinearLayout(activity);
        privacy.setOrientation(LinearLayout.HORIZONTAL);
        privacy.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView checkBox = new ImageView(activity);
        updateCheckBox(checkBox, c);
        privacy.addView(checkBox, new LinearLayout.LayoutParams(dp(activity, 16), dp(activity, 16)));
        privacy.addView(privacyText(activity, " 同意", c.privacyBaseColor, null, null));
        privacy.addView(privacyText(activity, c.vendorPrivacyPrefix + vendorLabel() + "认证服务条款" + c.vendorPrivacySuffix,
                c.privacyLinkColor, vendorLabel() + "认证服务条款", ""));
        if (!TextUtils.isEmpty(c.privacyOneName)) {
            privacy.addView(privacyText(activity, c.vendorPrivacyPrefix + c.privacyOneName + c.vendorPrivacySuffix,
                    c.privacyLinkColor, c.privacyOneName, c.privacyOneUrl));
        }
        if (!TextUtils.isEmpty(c.privacyTwoName)) {
            privacy.addView(privacyText(activity, c.vendorPrivacyPrefix + c.privacyTwoName + c.vendorPrivacySuffix,
                    c.privacyLinkColor, c.privacyTwoName, c.privacyTwoUrl));
        }
        int privacyY = c.privacyOffsetY >= 0 ? c.privacyOffsetY : c.logBtnOffsetY + c.logBtnHeight + 15;
        body.addView(privacy, topCentered(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, privacyY));

        // 应用注册的自定义视图（根视图 0 = 页面主体）
        for (AuthRegisterViewConfig vc : viewConfigs.values()) {
            if (vc.view == null) continue;
            if (vc.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) vc.view.getParent()).removeView(vc.view);
            }
            body.addView(vc.view);
        }

        loadingView = new TextView(activity);
        loadingView.setText("正在登录…");
        loadingView.setTextColor(Color.WHITE);
        loadingView.setBackgroundColor(Color.parseColor("#99000000"));
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setVisibility(View.GONE);
        body.addView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        checkBox.setOnClickListener(v -> {
            privacyChecked = !privacyChecked;
            updateCheckBox(checkBox, c);
            click(ResultCode.CODE_ERROR_USER_CHECKBOX, activity, "{\"isChecked\":" + privacyChecked + "}");
        });
        loginBtn.setOnClickListener(v -> {
            click(ResultCode.CODE_ERROR_USER_LOGIN_BTN, activity, "{\"isChecked\":" + privacyChecked + "}");
            if (!privacyChecked) {
                if (!c.logBtnToastHidden) {
                    Toast.makeText(activity, "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            success(ResultCode.CODE_SUCCESS, ResultCode.MSG_SUCCESS, makeToken());
        });

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(body);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> {
            authPage = null;
            loadingView = null;
            click(ResultCode.CODE_ERROR_USER_CANCEL, activity, "{}");
            fail(ResultCode.CODE_ERROR_USER_CANCEL, ResultCode.MSG_ERROR_USER_CANCEL);
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(c.dialogWidth > 0 ? dp(activity, c.dialogWidth) : ViewGroup.LayoutParams.MATCH_PARENT,
                    c.dialogHeight > 0 ? dp(activity, c.dialogHeight) : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        authPage = dialog;
    }

    private TextView privacyText(final Activity activity, String text, int color, final String name, final String url) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setTextColor(color);
        if (name != null) {
            tv.setOnClickListener(v -> {
                click(ResultCode.CODE_ERROR_USER_PROTOCOL_CONTROL, activity, "{\"name\":\"" + name + "\",\"url\":\"" + url + "\"}");
                if (!TextUtils.isEmpty(url)) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        reporter.log("open protocol failed: " + e);
                    }
                }
            });
        }
        return tv;
    }

    private void updateCheckBox(ImageView checkBox, AuthUIConfig c) {
        if (privacyChecked && c.checkedImgDrawable != null) {
            checkBox.setImageDrawable(c.checkedImgDrawable);
        } else if (!privacyChecked && c.uncheckedImgDrawable != null) {
            checkBox.setImageDrawable(c.uncheckedImgDrawable);
        } else {
            checkBox.setBackgroundColor(privacyChecked ? Color.parseColor("#187fff") : Color.LTGRAY);
        }
    }

    private RelativeLayout.LayoutParams topCentered(Context ctx, int width, int height, int topDp) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.topMargin = dp(ctx, topDp);
        return lp;
    }

    private static int dp(Context ctx, int dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void click(final String code, final Context ctx, final String json) {
        reporter.log("ui click " + code + " " + json);
        if (uiClickListener != null) {
            main.post(() -> uiClickListener.onClick(code, ctx, json));
        }
    }

    private void success(String code, String msg, String token) {
        final String ret = TokenRet.toJson(code, msg, vendorName(), nextRequestId(), token);
        reporter.log("onTokenSuccess " + ret);
        main.post(() -> {
            if (tokenListener != null) tokenListener.onTokenSuccess(ret);
        });
    }

    private void fail(String code, String msg) {
        final String ret = TokenRet.toJson(code, msg, vendorName(), nextRequestId(), "");
        reporter.log("onTokenFailed " + ret);
        main.post(() -> {
            if (tokenListener != null) tokenListener.onTokenFailed(ret);
        });
    }

    private synchronized String nextRequestId() {
        return Long.toHexString(System.currentTimeMillis()) + "-" + (++requestSeq);
    }

    /** One-time token: the number, then a digest of the SDK key, the number and the time. */
    private String makeToken() {
        String phone = phoneNumber();
        String seed = sdkInfo + ":" + phone + ":" + System.currentTimeMillis() + ":" + nextRequestId();
        return phone + "#" + digest(seed);
    }

    private static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    /** The SIM's number when readable; otherwise a number fixed for this device. */
    private String phoneNumber() {
        String line = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) line = tm.getLine1Number();
        } catch (SecurityException e) {
            reporter.log("no READ_PHONE_STATE, number from device id");
        }
        if (line != null) {
            line = line.replaceAll("\\D", "");
            if (line.startsWith("86") && line.length() == 13) line = line.substring(2);
            if (line.length() == 11) return line;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(id)) id = context.getPackageName();
        long n = Math.abs((long) id.hashCode()) % 1000000000L;
        return "13" + String.format("%09d", n);
    }

    private String maskedNumber() {
        String p = phoneNumber();
        return p.substring(0, 3) + "****" + p.substring(7);
    }

    private String simOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    private String vendorName() {
        String op = simOperator();
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) return "CUCC";
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) return "CTCC";
        return "CMCC";
    }

    private String vendorLabel() {
        switch (vendorName()) {
            case "CUCC":
                return "中国联通";
            case "CTCC":
                return "中国电信";
            default:
                return "中国移动";
        }
    }
}
