/*
 * Builds signed request bodies for the login, registration and WeChat bind-phone endpoints, sends
 * them, and passes each non-null successful response to onLoginResult. buildParams merges the
 * caller's fields with app and device fields, picks key names from loginType, and signs the
 * result. requestLogin and requestRegister build the body inside a runnable posted to MainLooper
 * and handle some error codes before or after the base listener's handling. The static shareCode
 * and bindVisitor fields are read while a body is built, so they must be set before a request
 * starts. onLoginResult hands the user data to LoginManager, sends the channel reports and shows
 * the float ball.
 */
package app.login;

import android.os.Build;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.ShareCodeData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;

import app.notice.queue.DomainConfig;
import app.dialog.AccountDisableDialog;
import app.dialog.BindPhoneDialog;
import app.network.HttpClientManager;
import app.network.HttpError;
import sdk.dialogs.DialogManager;

public class LoginApi {
    /**
     * Read by buildParams: when true and a login type is given, the body gets bind_visitor=1.
     */
    public static boolean bindVisitor = false;
    /**
     * When non-empty and a login type is given, it is wrapped in ShareCodeData and sent as JSON
     * under "ext".
     */
    public static String shareCode = "";

    /**
     * Takes the same argument order as buildParams and returns its map as a raw HashMap.
     */
    public static HashMap buildRequestParams(String account, String mobile, String passwordOrWx, String sessionId, String loginType) {
        return buildParams(account, mobile, passwordOrWx, sessionId, loginType);
    }

    /**
     * loginType chooses the key names. If it is empty, password is sent as "wx" and login_type,
     * ext and bind_visitor are left out. loginType must be non-null whenever sessionIdOrCode is
     * non-empty, because it is compared with equals.
     */
    public static HashMap<String, String> buildParams(String account, String phone, String password, String sessionIdOrCode, String loginType) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        if (!Kits.Empty.check(account)) {
            requestBodyMap.put("account", account);
        }
        if (!Kits.Empty.check(phone)) {
            requestBodyMap.put("phone", phone);
        }
        if (!Kits.Empty.check(password)) {
            if (TextUtils.isEmpty(loginType)) {
                requestBodyMap.put("wx", password);
            } else {
                requestBodyMap.put("password", password);
            }
        }
        if (!Kits.Empty.check(loginType)) {
            requestBodyMap.put("login_type", loginType);
            if (!Kits.Empty.check(shareCode)) {
                requestBodyMap.put("ext", FastJsonUtils.toJson(new ShareCodeData(shareCode)));
            }
            if (bindVisitor) {
                requestBodyMap.put("bind_visitor", "1");
            }
        }
        if (!Kits.Empty.check(sessionIdOrCode)) {
            // Example: code "abc" with LOGIN_WEIXIN or LOGIN_ONEKEY is sent as session_id=abc.
            // With any other type, including "", it is sent as captcha=abc.
            if (loginType.equals("LOGIN_WEIXIN") || loginType.equals("LOGIN_ONEKEY")) {
                requestBodyMap.put("session_id", sessionIdOrCode);
            } else {
                requestBodyMap.put("captcha", sessionIdOrCode);
            }
        }
        // The fields below are added on every call, whatever the login type.
        requestBodyMap.put("sdk_version", "3.4.8");
        requestBodyMap.put("app_version", Kits.Package.getVersionName());
        requestBodyMap.put("app_id", Constants.APP_ID);
        requestBodyMap.put("imei", Constants.IMEI);
        requestBodyMap.put("imei2", Constants.IMEI2);
        requestBodyMap.put("oaid", Constants.OAID);
        requestBodyMap.put("android_id", DeviceUtil.getAndroidId());
        requestBodyMap.put("mac", DeviceUtil.getMac());
        requestBodyMap.put("isp", DeviceUtil.getProvidersName());
        requestBodyMap.put("machine_name", Build.MODEL);
        requestBodyMap.put("network", DeviceUtil.getNetworkType());
        requestBodyMap.put("os", "android");
        requestBodyMap.put("package_name", DeviceUtil.getPackageName());
        // The millisecond timestamp is part of the signed fields, so two calls normally produce
        // different signatures.
        requestBodyMap.put("time", String.valueOf(System.currentTimeMillis()));
        // An empty channel id is sent as "0".
        requestBodyMap.put("channel_id", Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId);
        // The emulator check is turned into the string "true" or "false" by concatenation.
        requestBodyMap.put("is_simulator", "" + EmulatorDetectUtil.isEmulator(AwSDK.mActivity));
        // The signature is the MD5 of the key-sorted parameters followed by the app key.
        Map<String, String> requestBodyTreeMap = Kits.sortMapByKey(requestBodyMap);
        // The digest covers only the fields set above it, so any field added after this point is
        // not covered by sign.
        requestBodyMap.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(requestBodyTreeMap) + Constants.APP_KEY));
        return requestBodyMap;
    }

    /**
     * The parameter order differs from buildRequestParams, and the call below reorders the
     * arguments. The progress dialog is shown before the runnable is posted.
     */
    public static void requestLogin(final String account, final String password, final String phone, final String sessionId, final String loginType) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HashMap requestBodyMap = buildRequestParams(account, phone, password, sessionId, loginType);
                DomainConfig.getApi().getLoginResult(requestBodyMap)
                        .compose(HttpClientManager.applyResponseCheck())
                        .compose(HttpClientManager.applySchedulers())
                        .subscribeWith(new BaseHttpListener<LoginResultBean>() {
                            @Override
                            public void onNext(LoginResultBean model) {
                                super.onNext(model);
                                // For one-key login the one-key page is closed before the model is
                                // checked, so it also closes when the body is null.
                                if (loginType.equals("LOGIN_ONEKEY")) {
                                    OneKeyLoginManager.quitLoginPage(true);
                                }
                                // A null model ends here with a toast, and no login state is
                                // saved.
                                if (model == null) {
                                    ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                                    return;
                                }
                                onLoginResult(model.data, true);
                            }

                            @Override
                            public void onFail(HttpError error) {
                                // A 406 on WeChat login opens the bind-phone dialog with the
                                // error's extra data and returns early, so super.onFail is
                                // skipped.
                                if (error.getType() == 406 && loginType.equals("LOGIN_WEIXIN")) {
                                    new BindPhoneDialog().showBindPhone(true, error.getExtra());
                                    return;
                                }
                                // The one-key page is closed with false on any failure that
                                // reaches this point.
                                if (loginType.equals("LOGIN_ONEKEY")) {
                                    OneKeyLoginManager.quitLoginPage(false);
                                }
                                // A disabled account shows its ban notice, and the base failure
                                // handling still runs afterwards.
                                if (error.getType() == 410) {
                                    AccountDisableDialog.show(error.getMessage(), error.getBanInfo().un_ban_time, error.getBanInfo().account);
                                }
                                super.onFail(error);
                            }
                        });
            }
        });
    }

    /**
     * Unlike the other requests, this one is sent directly rather than from a posted runnable.
     * Repeat calls that ClickUtils treats as a fast click are dropped. The caller's listener gets
     * only onNext, and only for a non-null model.
     */
    public static void requestWeChatBindPhone(final String phone, final String captcha, final String wx, final BaseHttpListener<LoginResultBean> baseHttpListener) {
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        // With an empty loginType, wx is sent under "wx" and captcha under "captcha", and no
        // login_type is sent.
        HashMap<String, String> requestBodyMap = buildParams("", phone, wx, captcha, "");
        DomainConfig.getApi().wxLoginBindPhone(requestBodyMap)
                .compose(HttpClientManager.applyResponseCheck())
                .compose(HttpClientManager.applySchedulers())
                .subscribeWith(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean model) {
                        super.onNext(model);
                        if (model == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                            return;
                        }
                        if (baseHttpListener != null) {
                            // The caller sees the model before onLoginResult changes the session
                            // and closes the login dialogs.
                            baseHttpListener.onNext(model);
                        }
                        onLoginResult(model.data, true);
                    }
                });
    }

    /**
     * Sends a registration. If showLoginOnFail is true, any failure falls back to the login page.
     * Otherwise only a 410 error adds the ban notice.
     */
    public static void requestRegister(final String account, final String password, final String phone, final String sessionId, final String loginType, final boolean showLoginOnFail) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HashMap requestBodyMap = buildRequestParams(account, phone, password, sessionId, loginType);
                DomainConfig.getApi().getRegisterResult(requestBodyMap)
                        .compose(HttpClientManager.applyResponseCheck())
                        .compose(HttpClientManager.applySchedulers())
                        .subscribeWith(new BaseHttpListener<LoginResultBean>() {
                            @Override
                            public void onNext(LoginResultBean model) {
                                super.onNext(model);
                                if (model == null) {
                                    ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                                    return;
                                }
                                onLoginResult(model.data, true);
                            }

                            @Override
                            public void onFail(HttpError error) {
                                // Here the base failure handling runs first, before the fallback
                                // page or the ban dialog.
                                super.onFail(error);
                                if (showLoginOnFail) {
                                    LoginManager.showLoginPage(AwSDK.mActivity);
                                } else {
                                    if (error.getType() == 410) {
                                        AccountDisableDialog.show(error.getMessage(), error.getBanInfo().un_ban_time, error.getBanInfo().account);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * bean must be non-null because its fields are read. The session is saved through
     * LoginManager.onLoginSuccess before the reports, toast and float ball.
     */
    public static void onLoginResult(LoginResultBean.DataBean bean, boolean showToast) {
        int regType;
        OneKeyLoginManager.quitLoginPage(true);
        LoginManager.onLoginSuccess(bean);
        FloatBallHelper.get().webViewReLoad();
        // Example: new_user 1 gives regType 0, which sends both the register and the login report
        // and toasts aw_reg+aw_success. Any other value gives 1, which sends only the login report
        // and toasts aw_login+aw_success.
        regType = bean.new_user == 1 ? 0 : 1;
        if (regType == 0) {
            ChannelManage.registerChannelReport(bean.type);
        }
        ChannelManage.loginChannelReport(bean.type);
        if (showToast) {
            ToastUtil.toast(ResourceUtil.getString(regType == 0 ? "aw_reg" : "aw_login") + ResourceUtil.getString("aw_success"));
        }
        // The login dialogs are closed before the float ball is shown and the anti-addiction check
        // runs.
        DialogManager.dismissLoginDialogs();
        FloatBallHelper.get().showFloatBall();
        AntiAddictionManager.checkEmulatorAndAuth();
    }
}
