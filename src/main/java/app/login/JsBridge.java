/*
 * Exposes SDK actions to a WebView page through @JavascriptInterface methods. These cover account
 * dialogs, login-gated WeChat actions, floating-ball control, sharing, H5 payment hand-off and
 * reads of cached user, device and payment data. WebView calls these methods on its own background
 * thread, so most of them post UI work to MainLooper. Each entry point logs under the aw_h5js tag.
 * Actions that need an account call LoginManager.requireLogin() and stop when it returns true.
 */
package app.login;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BasicInfoBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.notice.queue.SdkRequests;
import sdk.dialogs.DialogManager;
import app.wechat.WeChatLogin;
import app.dialog.AccountAliasDialog;
import app.dialog.AccountDeleteTipDialog;
import app.dialog.AccountInfoDialog;
import app.dialog.BindPhoneDialog;
import app.dialog.ChangePasswordDialog;
import app.dialog.MiniGameDialog;
import app.dialog.SwitchAccountDialog;

public class JsBridge {

    /**
     * Context for the browser, app launch, share and progress-dialog helpers; the no-argument
     * constructor leaves it null.
     */
    public Activity activity;

    public JsBridge() {
    }

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /*
     * 打开网页
     * */
    private void openInBrowser(String url) {
        Kits.App.openBrowser(activity, url);
    }

    /*
     * 启动APP
     * */
    private void launchApplication(String packageName, String url) {
        Kits.App.startApplication(activity, packageName, url);
    }

    /*
     * 启动微信小程序
     * */
    private void launchMiniProgram(String userName, String path, int miniprogramType) {
        // Reached only from a runnable posted by startMiniProgram, so it runs on the main thread.
        if (LoginManager.requireLogin()) {
            return;
        }
        // Without a configured WeChat app id, the request goes through SdkRequests.shareToWeChat
        // with the start_mini_program action; otherwise WeChatLogin is called directly.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToWeChat(activity, "start_mini_program", userName, path, "", miniprogramType);
        } else {
            WeChatLogin.startMiniProgram(userName, path, miniprogramType);
        }
    }

    private void bindWeChat() {
        if (LoginManager.requireLogin()) {
            return;
        }

        // Same split as launchMiniProgram, using the authorize action; reached only through the
        // runnable posted by bindWX.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToWeChat(activity, "authorize");
        } else {
            WeChatLogin.authorize();
        }
    }

    @JavascriptInterface
    public void toast(String text) {
        LogTool.w("aw_h5js", text);
        ToastUtil.toast(text);
    }

    @JavascriptInterface
    public void setAccountAlias() {
        LogTool.w("aw_h5js");
        //设置账号别名
        MainLooper.getInstance().post(() -> new AccountAliasDialog().show());
    }

    @JavascriptInterface
    public void exit() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // The mini-game dialog is dismissed before logout, both on the main thread.
            DialogManager.dismissDialog(MiniGameDialog.class.getName());
            SdkRequests.logout(2);
        });
    }

    @JavascriptInterface
    public void changePassword() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // The login check runs inside the posted runnable, so any prompt it raises also runs
            // on the main thread.
            if (LoginManager.requireLogin()) {
                return;
            }
            new ChangePasswordDialog().showDialog();
        });
    }

    @JavascriptInterface
    public void callBackFloatUrl(String param) {
        // Only logs the parameter.
        LogTool.w("aw_h5js", param);
    }

    @JavascriptInterface
    public void isCertification() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginManager.requireLogin()) {
                    return;
                }
                // The progress dialog is shown before the query. Anti-addiction data is pushed
                // only when the server reports is_cert equal to 1; any other response changes
                // nothing.
                ProgressDialogUtil.getInstance().show(activity);
                SdkRequests.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean body) {
                        super.onNext(body);
                        if (body != null && body.data != null) {
                            QueryUserInfoBean.DataBean data = body.data;
                            if (data.is_cert == 1) {
                                AntiAddictionManager.updateAuthInfo(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
                            }
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void closeFloatBall() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // The static isClose flag is set with the hide; showFloatBall clears it again.
            FloatBallHelper.isClose = true;
            FloatBallHelper.get().hideFloatBall();
        });
    }

    @JavascriptInterface
    public void share(String param) {
        LogTool.w("aw_h5js", param);
        // Called on the bridge thread, with empty strings for the last two arguments.
        ShareHelper.shareLink(activity, param, "", "");

    }

    @JavascriptInterface
    public void startMiniProgram(final String userName, final String path, final int miniprogramType) {
        LogTool.w("aw_h5js", "userName:" + userName + ",path:" + path + ",type:" + miniprogramType);

        MainLooper.getInstance().post(() -> launchMiniProgram(userName, path, miniprogramType));
    }

    @JavascriptInterface
    public void openBrowser(final String url) {
        LogTool.w("aw_h5js", url);
        MainLooper.getInstance().post(() -> openInBrowser(url));
    }

    @JavascriptInterface
    public void startApplication(final String packageName, final String data) {
        LogTool.w("aw_h5js", data);
        MainLooper.getInstance().post(() -> launchApplication(packageName, data));
    }

    @JavascriptInterface
    public static String getPayData() {
        LogTool.w("aw_h5js");
        // Returns the cached H5 order as JSON, or an empty string when none is cached.
        PayData payData = MMKVUtils.getH5PayIndent();
        if (payData != null) {
            return FastJsonUtils.toJson(payData);
        }
        LogTool.d("paydata is empty");
        return "";
    }

    @JavascriptInterface
    public void changeLogin() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginManager.requireLogin()) {
                return;
            }
            SwitchAccountDialog.show();
        });
    }

    @JavascriptInterface
    public void closeWebView() {
        LogTool.w("aw_h5js");
        // Called directly on the bridge thread, not posted.
        FloatBallHelper.get().closeDialog();
    }

    @JavascriptInterface
    public void bindPhone() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginManager.requireLogin()) {
                    return;
                }
                ProgressDialogUtil.getInstance().show(activity);
                SdkRequests.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean body) {
                        super.onNext(body);
                        // A missing response or data block counts as unbound and opens the bind
                        // dialog. Only is_bind_mobile equal to 1 shows the already-bound toast.
                        if (body == null || body.data == null || body.data.is_bind_mobile != 1) {
                            //未确认已绑定手机
                            new BindPhoneDialog().showBindPhoneDefault();
                        }
                        else {
                            ToastUtil.toast(ResourceUtil.getString("aw_phone_is_bind"));
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void accountDelete() {
        LogTool.w("aw_h5js");
        // The login check runs on the bridge thread before posting; only the dialog is shown on
        // the main thread.
        if (LoginManager.requireLogin()) return;
        MainLooper.getInstance().post(() -> new AccountDeleteTipDialog().show());
    }

    @JavascriptInterface
    public void queryRollMsg() {
        LogTool.w("aw_h5js");
        // Ignored unless the roll-message view is open.
        if (!RollMsgView.isOpen) {
            return;
        }
        SdkRequests.fetchRollMsg(true);
    }

    @JavascriptInterface
    public void awCoinRecharge(String data) {
        LogTool.w("aw_h5js", data);
        // Repeats caught by ClickUtils.isFastClick(1000) are dropped before parsing.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        LoginResultBean.DataBean userBean = MMKVUtils.getUserInfo();
        // Nothing happens without a logged-in user. Malformed JSON is logged and the request is
        // dropped.
        if (userBean != null) {
            PayData payData = null;
            try {
                payData = FastJsonUtils.toObj(data, PayData.class);
            } catch (Exception e) {
                LogTool.e(e);
            }
            if (payData == null) {
                LogTool.e("payData is null!");
                return;
            }
            // The currency is set to CNY, the order is marked as H5, and site_uid is set to the
            // logged-in account, replacing whatever the page sent.
            payData.amount_unit = "CNY";
            payData.setH5(true);
            payData.site_uid = userBean.account;
            SdkRequests.fetchPayConfig(payData);
        }
    }

    @JavascriptInterface
    public void payActivityClose(boolean keepGame) {
        LogTool.w("aw_h5js");
        DialogManager.closePayDialogs(keepGame);
    }

    @JavascriptInterface
    public void payActivityGoBack() {
        // Only logs.
        LogTool.w("aw_h5js");
    }

    @JavascriptInterface
    public void setPayDataResult(String data) {
        LogTool.w("aw_h5js");
        LogTool.d("h5下单结果:" + data);
        if (!Kits.Empty.check(data)) {
            PayData payData = FastJsonUtils.toObj(data, PayData.class);
            if (payData != null) {
                //缓存本次支付数据
                if (!payData.isCoin() && !payData.isH5()) {
                    MMKVUtils.savePayIndent(payData);
                }
                //缓存支付结果
                MMKVUtils.saveH5PayResult(payData);
            }
        }
    }

    @JavascriptInterface
    public void showFloatBall() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // Clears the flag set by closeFloatBall before showing.
            FloatBallHelper.isClose = false;
            FloatBallHelper.get().showFloatBall();
        });
    }

    @JavascriptInterface
    public void showHintMsg() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> new AccountInfoDialog().showInfoDialog());
    }

    @JavascriptInterface
    public static String getBasicInfo() {
        LogTool.w("aw_h5js");
        BasicInfoBean bean = new BasicInfoBean();
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // account and token are filled only when a user is logged in; the device and channel
        // fields are set either way.
        if (userInfo != null) {
            bean.account = userInfo.account;
            bean.token = userInfo.token;
        }
        bean.channelId = ChannelManage.channelId;
        bean.IMEI = Constants.IMEI;
        bean.IMEI2 = Constants.IMEI2;
        bean.oaid = Constants.OAID;
        // Joins version name, version code and the fixed 3.4.8 with ampersands; name 2.1 and code
        // 21 give 2.1&21&3.4.8.
        bean.versionName = Kits.Package.getVersionName() + "&" + Kits.Package.getVersionCode() + "&3.4.8";
        bean.packageName = DeviceUtil.getPackageName();
        bean.appId = Constants.APP_ID;
        bean.channelAppId = ChannelManage.appId;
        bean.channelType = ChannelManage.channelType;
        return FastJsonUtils.toJson(bean);
    }

    @JavascriptInterface
    public void reportEvent(String json) {
        LogTool.w("aw_h5js", json);
        EventData.EventsBean bean = null;
        try {
            // Malformed JSON is logged and the event dropped. Parsed events go to
            // MMKVUtils.saveEventData, not through EventCache.
            bean = FastJsonUtils.toObj(json, EventData.EventsBean.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (bean == null) {
            LogTool.e("eventsBean is null!");
            return;
        }
        MMKVUtils.saveEventData(bean);
    }

    @JavascriptInterface
    public void loginFailure() {
        LogTool.w("aw_h5js");
        // Toast and logout both run on the main thread.
        MainLooper.getInstance().post(() -> {
            ToastUtil.toast(ResourceUtil.getString("aw_login_lose"));
            LoginManager.logout();
        });
    }

    @JavascriptInterface
    public void bindWX() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(this::bindWeChat);
    }

    @JavascriptInterface
    public void weChatShareUrl(String url, String title, String content, int sdkType) {
        LogTool.w("aw_h5js", url);
        //分享链接
        ShareHelper.shareUrl(activity, url, title, content, sdkType);
    }

    @JavascriptInterface
    public void weChatSharePicture(String picUrl, int sdkType) {
        LogTool.w("aw_h5js", picUrl);
        //分享图片
        ShareHelper.shareImageUrl(activity, picUrl, sdkType);
    }

    @JavascriptInterface
    public void syncPassWord(String password) {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean userBean = MMKVUtils.getUserInfo();
        // The cached user is updated only when one is logged in.
        if (userBean != null) {
            userBean.pwd = password;
            MMKVUtils.saveUserInfo(userBean);
        }
    }

    @JavascriptInterface
    public void syncBindPhone(String phone) {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean userBean = MMKVUtils.getUserInfo();
        if (userBean != null) {
            userBean.is_bind_mobile = 1;
            // The first run of 11 digits keeps its first three and last four digits, so
            // 12345678901 becomes 123****8901. A phone string without such a run is stored
            // unchanged.
            userBean.mobile = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            MMKVUtils.saveUserInfo(userBean);
        }


    }

}
