/*
 * Implements the SDK's public calls by handing them to the login, payment, dialog, float-ball,
 * share and report helpers, with shared state kept in static fields on AwSDK and Constants.
 * initApplication sets up the app id and key, storage, HTTP config, crash handler, channels and
 * the Douyin client. init runs it if the host skipped it, binds the activity and fetches the SDK
 * config. The lifecycle methods move the float ball to a new game activity, hide and restore
 * dialogs on pause and resume, and tear down only when the bound activity is destroyed.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.douyinapi.AwDYEntryActivity;
import com.beldano.sdk.douyinapi.DouYinApiHolder;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.ToastUtil;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import app.dialog.AgreementOpener;
import app.dialog.ExitGameDialog;
import app.dialog.QueryPayIndentDialog;
import app.dialog.SplashAdDialog;
import app.login.LoginManager;
import app.login.SdkConfigHelper;
import app.network.HttpClientManager;
import app.network.SdkHttpConfig;
import app.notice.queue.SdkRequests;
import app.report.ReportClient;
import sdk.dialogs.DialogManager;

/**
 * AwSDK 的实现
 */
public class SdkImpl {

    public void initApplication(Application application) {
        AwSDK.mApplication = application;
        // The app id and key come from the manifest meta-data entries AW_APP_ID and AW_APP_KEY.
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
        // MMKV must be initialized before any MMKV read or write.
        MMKV.initialize(application);
        HttpClientManager.setDefaultConfig(new SdkHttpConfig());
        CrashHandler.getInstance().init();
        ChannelManage.init();
        //同意隐私前百度的隐私状态为 0
        ChannelManage.initBaidu();
        DouYinOpenApiFactory.init(new DouYinOpenConfig(Kits.Package.getAppMetaData("AW_DY_CLIENT_KEY")));
    }

    /**
     * 宿主没有调用 initApplication 时在这里补上，然后拉取配置：隐私 → 权限 → 闪屏 → 登录
     */
    public void init(Activity activity) {
        // A null mApplication marks that initApplication has not run yet.
        if (AwSDK.mApplication == null) {
            initApplication(activity.getApplication());
        }
        bindActivity(activity);
        SdkConfigHelper.fetchSdkConfig(false, null);
    }

    private void bindActivity(Activity activity) {
        AwSDK.mActivity = activity;
        // The content FrameLayout is stored as parentLayout; BroadcastManager adds its message bar
        // to it.
        AwSDK.parentLayout = activity.findViewById(android.R.id.content);
        // The orientation is captured only when an activity is bound. Dialogs read it later, for
        // example ExpireNoticeDialog picks a width of 340dp for landscape and 320dp otherwise.
        Constants.IS_LANDSCAPE = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void startLogin() {
        LoginManager.startLoginFlow();
    }

    public void setLoginListener(LoginListener listener) {
        AwSDK.mLoginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        AwSDK.mPayListener = listener;
    }

    public void pay(PayData data) {
        // Until the splash finishes, a payment is refused with a toast and no pay listener
        // callback.
        if (!SplashAdDialog.splashFinished) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        // When requireLogin returns true, the payment is dropped and the game has to call pay
        // again.
        if (LoginManager.requireLogin()) {
            return;
        }
        SdkRequests.fetchPayConfig(data);
    }

    public void exit(Activity activity, ExitListener listener) {
        new ExitGameDialog().show(activity, listener);
    }

    /**
     * 游戏发起的退出登录（0），SDK 内的切换账号为 1
     */
    public void logout() {
        // Passes 0 to mark a logout the game started; a switch of account inside the SDK passes 1.
        SdkRequests.logout(0);
    }

    public void hideFloatBall() {
        // Records that the game itself hid the ball; showFloatBall clears the flag again.
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    public void showFloatBall() {
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // The flag is set on both gaining and losing focus; the system bars are hidden only when
        // focus is gained.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    public void showAgreementDialog(String url) {
        AgreementOpener.open(AwSDK.mActivity, url);
    }

    public void showWebViewDialog(String url) {
        FloatBallHelper.get().showWebDialog(url);
    }

    /**
     * 图片分享到抖音，结果回到 AwDYEntryActivity
     */
    public void shareDY(ArrayList<String> imageList, int isSquare) {
        // The Douyin API is created again for the current activity on each share and kept in
        // DouYinApiHolder.
        DouYinApiHolder.api = DouYinOpenApiFactory.create(AwSDK.mActivity);
        ImageObject image = new ImageObject();
        image.mImagePaths = imageList;
        MediaContent content = new MediaContent();
        content.mMediaObject = image;
        Share.Request request = new Share.Request();
        request.mMediaContent = content;
        // Naming AwDYEntryActivity as the caller entry sends the share result back to that
        // activity.
        request.callerLocalEntry = AwDYEntryActivity.class.getName();
        // Only a failure to send the request is toasted here; the share outcome arrives later.
        if (!DouYinApiHolder.api.share(request)) {
            ToastUtil.toast(ResourceUtil.getString("aw_send_fail"));
        }
    }

    public void getUserGameData(GameUserDataCallback callback) {
        // The callback is kept in one static field, so a second call made before the first reply
        // replaces the first caller's callback.
        AwSDK.gameUserDataCallback = callback;
        SdkRequests.getUserGameData();
    }

    public void getGameConfigData(String gameId, GameConfigDataCallback callback) {
        AwSDK.gameConfigDataCallback = callback;
        SdkRequests.getGameConfigData(gameId);
    }

    public void saveUserGameData(String data) {
        SdkRequests.saveUserGameData(data);
    }

    public void saveGameConfigData(String gameId, String data) {
        SdkRequests.saveGameConfigData(gameId, data);
    }

    public void exchangeGameProp(String paramValue, ExchangeGamePropCallback callback) {
        AwSDK.exchangeGamePropCallback = callback;
        SdkRequests.exchangeGameProp(paramValue);
    }

    public void onNewIntent(Intent intent) {
        LogTool.d("onNewIntent:" + intent);
    }

    /**
     * 换了游戏界面：悬浮球和菜单网页随界面重建
     */
    public void resetActivity(Activity activity) {
        // The same activity is ignored, so repeated onCreate calls do not rebuild the float ball.
        if (activity == AwSDK.mActivity) {
            return;
        }
        // The old ball is finished before the new activity is bound. The posted task then drops
        // the old reference, so showFloatBall builds a ball on the new activity.
        FloatBallHelper.get().finishFloatBall();
        bindActivity(activity);
        MainLooper.getInstance().post(() -> {
            FloatBallHelper.get().floatBall = null;
            FloatBallHelper.get().showFloatBall();
        });
    }

    public void onCreate(Activity activity) {
        // Each created activity goes through resetActivity, which rebinds only when the activity
        // differs from the bound one.
        resetActivity(activity);
    }

    public void onStart(Activity activity) {
        LogTool.d("onStart:" + activity);
    }

    /**
     * 回到游戏：渠道统计、恢复暂停时隐藏的弹窗、查 H5 支付的结果
     */
    public void onResume(Activity activity) {
        // Lifecycle calls that arrive before any init are ignored.
        if (AwSDK.mApplication == null) {
            return;
        }
        ChannelManage.onResume(activity);
        DialogManager.showAllDialogs();
        // A stored H5 payment result reopens the order query dialog when the game comes back to
        // the front.
        PayData h5PayResult = MMKVUtils.getH5PayResult();
        if (h5PayResult != null) {
            new QueryPayIndentDialog().showQueryDialog(h5PayResult, true);
        }
    }

    public void onPause(Activity activity) {
        if (AwSDK.mApplication == null) {
            return;
        }
        ChannelManage.onPause(activity);
        DialogManager.hideAllDialogs();
    }

    public void onStop(Activity activity) {
        LogTool.d("onStop:" + activity);
    }

    public void onDestroy(Activity activity) {
        // Destroying any activity other than the bound one is ignored. After resetActivity
        // rebinds, the old activity's onDestroy therefore does not remove the new ball or the
        // dialogs.
        if (activity != AwSDK.mActivity) {
            return;
        }
        FloatBallHelper.get().finishFloatBall();
        // Unlike hideAllDialogs in onPause, this clears the tracked dialogs.
        DialogManager.clearAllDialogs();
    }

    public void onRestart(Activity activity) {
        LogTool.d("onRestart:" + activity);
    }

    /**
     * WebPayActivity 关闭时自己查单，这里只记录结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.d("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    public boolean isEmulator(Activity activity) {
        return EmulatorDetectUtil.isEmulator(activity);
    }

    public void reportGame(GameReportData data) {
        ReportClient.reportGame(data);
    }

    public void reportAd(AdReportData data) {
        ReportClient.reportAd(data);
    }
}
