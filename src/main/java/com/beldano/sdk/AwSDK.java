/*
 * Public entry point that a game calls into: one eager singleton whose methods log the call and
 * then forward it to one shared SdkImpl, store a game-supplied callback in a public static
 * volatile field, or start a dialog, share or WeChat flow directly. Several calls are posted
 * through MainLooper, so their work runs later in that task rather than on the caller's thread.
 * The static listener fields are the shared state that AwSDKNotifier reads when results arrive, so
 * a listener must be registered before the event it should receive. Entry points guarded by
 * SplashAdDialog.splashFinished or LoginManager.requireLogin return early until the splash has
 * finished or login is satisfied.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import app.network.HttpError;
import app.notice.queue.DomainConfig;
import app.notice.queue.SdkRequests;
import app.dialog.AccountDeleteTipDialog;
import app.dialog.FloatConfig;
import app.dialog.PrivacyDialog;
import app.dialog.SplashAdDialog;
import app.dialog.SwitchAccountDialog;
import app.login.LoginManager;
import app.login.RewardVideoManager;
import app.login.ShareHelper;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.CommunityVipInfoCallBack;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameIssuedListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.RefreshTokenFailListener;
import com.beldano.sdk.callback.ShareExtraInfoCallBack;
import com.beldano.sdk.callback.SubscriptionListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;

import app.wechat.WeChatLogin;

import app.core.SdkImpl;

public class AwSDK {

    /**
     * Activity read by bindWeChat, showPrivacyDialog and startMiniProgram; nothing in this class
     * assigns it.
     */
    public static Activity mActivity;
    /**
     * One implementation shared by every instance method; because it is static and final, all
     * forwarding calls act on the same SdkImpl state.
     */
    private static final SdkImpl awSdkImpl = new SdkImpl();
    /**
     * Listener fields are volatile because they are written on the caller's thread and read inside
     * tasks posted by AwSDKNotifier. mLoginListener and mPayListener are never assigned in this
     * class: setLoginListener and setPayListener hand their listener to SdkImpl instead.
     */
    public static volatile LoginListener mLoginListener;
    public static volatile PayListener mPayListener;
    public static volatile PayFinishListener mPayFinishListener;
    public static volatile SubscriptionListener subscriptionListener;
    public static volatile UserAuthListener userAuthListener;
    public static volatile RefreshTokenFailListener refreshTokenFailListener;
    public static volatile GameIssuedListener gameIssuedListener;
    public static volatile AwPrivacyListener awPrivacyListener;
    public static volatile AwAdListener awAdListener;
    public static volatile CommunityVipInfoCallBack communityVipInfoCallBack;
    public static volatile DeviceCodeCallback deviceCodeCallback;
    public static volatile GameUserDataCallback gameUserDataCallback;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile ExchangeGamePropCallback exchangeGamePropCallback;
    public volatile static BindWeChatListener bindWeChatListener;
    public volatile static ShareExtraInfoCallBack shareExtraInfoCallBack;
    public static Application mApplication;
    public static ViewGroup parentLayout = null;

    private AwSDK() {
    }

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach the instance methods.
     */
    private static final AwSDK M_AW_SDK = new AwSDK();

    public static AwSDK getInstance() {
        return M_AW_SDK;
    }

    /**
     * 获取渠道id
     */
    public String getChannelId() {
        LogTool.w("aw_method");
        return "";
    }

    /**
     * 获取渠道id
     */
    public String getRealChannelId() {
        // Reads the channel id from ChannelManage each time it is called, so it reflects whatever
        // value ChannelManage holds at that moment.
        LogTool.w("aw_method");
        return ChannelManage.channelId;
    }

    /**
     * 获取渠道类型
     */
    public String getChannelType() {
        LogTool.w("aw_method");
        return ChannelManage.channelType;
    }

    /**
     * 初始化插件环境
     */
    public void init(Activity activity, AwPrivacyListener listener) {
        // Both arguments are dereferenced to build the log message, so a null listener or activity
        // throws NullPointerException on the caller's thread before anything is stored or posted.
        LogTool.w("aw_method" + listener.toString() + "  " + activity.getClass().getName());
        // Stored before the post, so by the time SdkImpl.init runs, a privacy answer delivered
        // through AwSDKNotifier.notifyAwPrivacy already finds this listener.
        AwSDK.awPrivacyListener = listener;
        MainLooper.getInstance().post(() -> {
            awSdkImpl.init(activity);
        });
    }

    /**
     * 获取用户游戏数据
     */
    public void getUserGameData(GameUserDataCallback callback) {
        LogTool.w("aw_method");
        // Unlike the listener setters, this passes the callback to SdkImpl instead of writing
        // AwSDK.gameUserDataCallback; getGameConfigData and exchangeGameProp below do the same.
        awSdkImpl.getUserGameData(callback);
    }

    /**
     * 获取游戏配置数据
     */
    public void getGameConfigData(String gameId, GameConfigDataCallback callback) {
        LogTool.w("aw_method");
        awSdkImpl.getGameConfigData(gameId, callback);
    }

    /**
     * 保存游戏数据
     */
    public void saveUserGameData(String data) {
        LogTool.w("aw_method");
        awSdkImpl.saveUserGameData(data);
    }

    /**
     * 保存游戏配置
     */
    public void saveGameConfigData(String gameId, String data) {
        LogTool.w("aw_method");
        awSdkImpl.saveGameConfigData(gameId, data);
    }

    /**
     * 兑换游戏道具
     */
    public void exchangeGameProp(String paramValue, ExchangeGamePropCallback callback) {
        LogTool.w("aw_method");
        awSdkImpl.exchangeGameProp(paramValue, callback);
    }

    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        SwitchAccountDialog.show();
    }

    public void initApplication(Application application) {
        LogTool.w("aw_method");
        // Not posted, unlike init, so SdkImpl.initApplication runs on the calling thread.
        awSdkImpl.initApplication(application);
    }

    public void setGameIssuedListener(GameIssuedListener gameIssuedListener) {
        LogTool.w("aw_method");
        AwSDK.gameIssuedListener = gameIssuedListener;
    }

    public void setReportGameId(String gameId) {
        LogTool.w("aw_method reportGameId：" + gameId);
        // A null id leaves the earlier Constants.REPORT_GAME_ID in place; an empty string passes
        // this check and is stored.
        if (gameId == null) {
            return;
        }
        Constants.REPORT_GAME_ID = gameId;
    }

    public void pay(PayData data) {
        LogTool.w("aw_method");
        // When ClickUtils.isFastClick(1000) reports a repeat, the call ends here: no payment
        // starts and no PayListener callback fires for it.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("");
            return;
        }
        MainLooper.getInstance().post(() -> {
            awSdkImpl.pay(data);
        });
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogTool.v("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    /**
     * 隐藏悬浮球
     */
    public void hintFloatBall() {
        LogTool.w("aw_method");
        // Posted as a method reference, so the float ball is hidden only when the MainLooper task
        // runs; showFloatBall below works the same way.
        MainLooper.getInstance().post(awSdkImpl::hideFloatBall);
    }


    public void showFloatBall() {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(awSdkImpl::showFloatBall);
    }

    public void startLogin() {
        LogTool.w("aw_method");
        // Both flags are set before SdkImpl.startLogin reads the login state. Here adClicked is
        // cleared, while fastLogin sets it; that value is the only difference between the two
        // entry points.
        SplashAdDialog.adLoaded = true;
        SplashAdDialog.adClicked = false;
        awSdkImpl.startLogin();
    }

    /**
     * 一键登录
     */
    public void fastLogin() {
        LogTool.w("aw_method");
        SplashAdDialog.adLoaded = true;
        SplashAdDialog.adClicked = true;
        awSdkImpl.startLogin();
    }


    /**
     * 注册登录回调
     */
    public void setLoginListener(LoginListener listener) {
        LogTool.w("aw_method");
        // Unlike most setters in this class, the login listener goes to SdkImpl instead of being
        // written to mLoginListener here.
        awSdkImpl.setLoginListener(listener);
    }

    public void setRefreshTokenFailListener(RefreshTokenFailListener refreshTokenFailListener) {
        LogTool.w("aw_method");
        AwSDK.refreshTokenFailListener = refreshTokenFailListener;
    }

    /**
     * 退出游戏时调用
     */
    public void exit(Activity activity, ExitListener listener) {
        LogTool.w("aw_method");
        awSdkImpl.exit(activity, listener);
    }

    public void logout() {
        LogTool.w("aw_method");
        awSdkImpl.logout();
    }


    /**
     * 设置支付结果监听
     */
    public void setPayListener(PayListener listener) {
        LogTool.w("aw_method");
        awSdkImpl.setPayListener(listener);
    }

    /**
     * 设置支付结束监听
     */
    public void setPayFinishListener(PayFinishListener listener) {
        LogTool.w("aw_method");
        mPayFinishListener = listener;
    }

    /**
     * 设置订阅监听
     */
    public void setSubscriptionListener(SubscriptionListener subscriptionListener) {
        LogTool.w("aw_method");
        AwSDK.subscriptionListener = subscriptionListener;
    }

    /**
     * 设置用户认证监听
     */
    public void setUserAuthListener(UserAuthListener userAuthListener) {
        LogTool.w("aw_method");
        AwSDK.userAuthListener = userAuthListener;
    }

    /**
     * 设置广告监听
     */
    public void setAwAdListener(AwAdListener awAdListener) {
        LogTool.w("aw_method");
        AwSDK.awAdListener = awAdListener;
    }

    /**
     * 绑定微信
     */
    public void bindWeChat(BindWeChatListener bindWeChatListener) {
        LogTool.w("aw_method");
        AwSDK.bindWeChatListener = bindWeChatListener;
        // The listener is stored before these guards, so it stays registered even when the call
        // returns early. That happens while the splash is unfinished, which shows a toast, or when
        // LoginManager.requireLogin returns true.
        if (!SplashAdDialog.splashFinished) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        if (LoginManager.requireLogin()) {
            return;
        }
        // With no WeChat app id configured, authorization goes through SdkRequests.shareToWeChat
        // with the action "authorize"; otherwise WeChatLogin.authorize handles it.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToWeChat(mActivity, "authorize");
        } else {
            WeChatLogin.authorize();
        }
    }

    /**
     * 设置分享额外信息回调
     */
    public void setShareExtraInfoCallBack(ShareExtraInfoCallBack shareExtraInfoCallBack) {
        LogTool.w("aw_method");
        AwSDK.shareExtraInfoCallBack = shareExtraInfoCallBack;
    }

    /**
     * 设备ID回调
     */
    public void setDeviceCodeCallback(DeviceCodeCallback callback) {
        // Read by AwSDKNotifier.notifyOAId and notifyIMEI; if no callback is set when those run,
        // the device codes are not delivered.
        AwSDK.deviceCodeCallback = callback;
    }

    /**
     * 分享
     */
    public void shareText(Activity activity, String title, String desc, String url) {
        LogTool.w("aw_method");
        // Sharing is skipped while DomainConfig.domain is empty; weChatSharePicture and
        // weChatShareUrl apply the same check.
        if (Kits.Empty.check(DomainConfig.domain)) {
            LogTool.w("");
            return;
        }
        ShareHelper.shareLink(activity, title, desc, url);
    }

    /**
     * 展示协议
     */
    public void showAgreementDialog(String url) {
        LogTool.w("aw_method");
        awSdkImpl.showAgreementDialog(url);
    }

    /**
     * 展示隐私政策
     */
    public void showPrivacyDialog() {
        MainLooper.getInstance().post(() -> {
            // Runs inside the posted task. If MMKVUtils.getSdkConfig yields an empty config, no
            // dialog is shown; otherwise localShowPrivacy is set on that object before it is
            // passed to PrivacyDialog.
            SdkConfigBean.DataBean sdkCfg = MMKVUtils.getSdkConfig();
            if (Kits.Empty.check(sdkCfg)) {
                return;
            }
            sdkCfg.localShowPrivacy = true;
            PrivacyDialog.showDialog(mActivity, sdkCfg);
        });
    }

    public void accountDelete() {
        LogTool.w("aw_method");
        // The login check runs on the caller's thread before posting; only creating and showing
        // the dialog is deferred.
        if (LoginManager.requireLogin()) {
            return;
        }
        MainLooper.getInstance().post(() -> {
            new AccountDeleteTipDialog().show();
        });
    }

    /**
     * 分享图片
     */
    public void shareDY(ArrayList<String> imageList, int isSquare) {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(() -> {
            awSdkImpl.shareDY(imageList, isSquare);
        });
    }

    /**
     * shareBitmap 优先，为空时使用 shareUrl
     *
     * @param shareBitmap 分享图片
     * @param shareUrl    分享图片地址
     */
    public void weChatSharePicture(Activity activity, Bitmap shareBitmap, String shareUrl, int sendType) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(DomainConfig.domain)) {
            LogTool.w("");
            return;
        }
        // The bitmap takes priority. For example, (bitmap, url) shares the bitmap and ignores the
        // url, (null, url) shares by url, and (null, "") returns here.
        if (shareBitmap == null && Kits.Empty.check(shareUrl)) {
            LogTool.w("");
            return;
        }
        if (shareBitmap != null) {
            ShareHelper.shareBitmap(activity, shareBitmap, sendType);
        } else {
            ShareHelper.shareImageUrl(activity, shareUrl, sendType);
        }
    }

    /**
     * @param title    标题
     * @param desc     副标题
     * @param url      分享地址
     */
    public void weChatShareUrl(Activity activity, String title, String desc, String url, int sendType) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(DomainConfig.domain)) {
            LogTool.w("");
            return;
        }
        ShareHelper.shareUrl(activity, url, title, desc, sendType);
    }

    public void startMiniProgram(String userName, String path, int miniProgramType) {
        LogTool.w("aw_method", "userName:" + userName + ",path:" + path + ",type:" + miniProgramType);
        MainLooper.getInstance().post(() -> {
            // Unlike accountDelete, the login check here runs inside the posted task. An empty
            // userName or path then stops the call with a toast, before any WeChat call is made.
            if (LoginManager.requireLogin()) {
                return;
            }
            if (Kits.Empty.check(userName) || Kits.Empty.check(path)) {
                ToastUtil.toast("");
                return;
            }
            // Routing matches bindWeChat: without a WeChat app id, the request goes through
            // SdkRequests.shareToWeChat with the action "start_mini_program" and an empty string
            // as its fourth argument.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                SdkRequests.shareToWeChat(mActivity, "start_mini_program", userName, path, "", miniProgramType);
            } else {
                WeChatLogin.startMiniProgram(userName, path, miniProgramType);
            }
        });
    }

    /**
     * 协议解约
     */
    public void termination(String platform) {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(() -> {
            SdkRequests.terminateContract(platform);
        });
    }

    /**
     * 加载激励广告，flag 为广告id标识
     */
    public void loadAd(Activity activity, String flag, String adId, String placementId) {
        LogTool.w("aw_method", flag);
        // The boolean is the only difference between loadAd, which passes true, and showAd, which
        // passes false; both go to RewardVideoManager.loadRewardAd.
        RewardVideoManager.loadRewardAd(activity, flag, adId, true, "");
    }

    /**
     * 展示广告，flag 为广告id标识
     */
    public void showAd(Activity activity, String flag, String adId, String placementId) {
        LogTool.w("aw_method", flag);
        RewardVideoManager.loadRewardAd(activity, flag, adId, false, "");
    }


    public void showWebViewDialog(String url) {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(() -> {
            awSdkImpl.showWebViewDialog(url);
        });
    }

    public void enterGameMain() {
        LogTool.w("aw_method");
        // The no-argument form passes empty strings for both the game id and the role number.
        FloatConfig.start("", "");
    }

    public void enterGameMain(String gameId, String roleNo) {
        LogTool.w("aw_method");
        FloatConfig.start(gameId, roleNo);
    }

    public void onNewIntent(Intent intent) {
        LogTool.v("aw_method");
        awSdkImpl.onNewIntent(intent);
    }

    public void resetActivity(Activity activity) {
        awSdkImpl.resetActivity(activity);
    }

    /**
     * Each lifecycle hook mirrors the Activity callback of the same name and forwards straight to
     * SdkImpl without posting, so it runs on the thread that calls it.
     */
    public void onCreate(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onCreate(activity);
    }

    public void onStart(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onStart(activity);
    }

    public void onResume(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onResume(activity);
    }

    public void onPause(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onPause(activity);
    }

    public void onStop(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onRestart(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.w("aw_method");
        awSdkImpl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断是否是模拟器
     */
    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        return awSdkImpl.isEmulator(activity);
    }

    public void gameReport(GameReportData gameData) {
        LogTool.w("aw_method");
        awSdkImpl.reportGame(gameData);
    }

    public void adReport(AdReportData adData) {
        LogTool.w("aw_method");
        awSdkImpl.reportAd(adData);
    }

    public void getCommunityVipInfo(CommunityVipInfoCallBack communityVipInfoCallBack) {
        LogTool.w("aw_method");
        AwSDK.communityVipInfoCallBack = communityVipInfoCallBack;
        // The callback is stored before the request, so AwSDKNotifier.notifyCommunityVipInfo can
        // deliver the reply; a second call replaces the first callback.
        SdkRequests.queryCommunityVipInfo();
    }

    /**
     * 查询游戏订单状态：0 未就绪或请求失败，1 已支付，2 未支付
     */
    public void queryGameIndent(String payId, GameIndentListener indentListener) {
        LogTool.w("aw_method");
        // Before the splash finishes, the listener gets 0 at once, the same code a failed request
        // produces, and no request is sent.
        if (!SplashAdDialog.splashFinished) {
            indentListener.onResult(0);
            return;
        }
        SdkRequests.queryGameIndent(payId, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean response) {
                super.onNext(response);
                // A missing response, missing data or status 0 all count as unpaid and report 2;
                // any other status counts as paid and reports 1. For example, status 3 reports 1.
                if (response == null || response.data == null || response.data.status == 0) {
                    indentListener.onResult(2);
                } else {
                    indentListener.onResult(1);
                }
            }

            @Override
            public void onFail(HttpError httpError) {
                indentListener.onResult(0);
            }
        });
    }
}
