/*
 * Holds the shared login flags and picks the login path: refresh a stored token, call
 * WeChatLogin.login, register a visitor, or open a login dialog. startLoginFlow and autoLogin make
 * that choice. Both LoginApi.onLoginResult and loginWithToken end in onLoginSuccess, which saves
 * the user and starts per-session services. logoutWithReason resets static state across dialogs
 * and config, notifies the host and reopens the login page. The flags are volatile because posted
 * runnables and HTTP callbacks read them. showLoginPage does nothing until both the splash has
 * finished and loginFlowReady is set.
 */
package app.login;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.notice.queue.SdkRequests;
import app.dialog.AccountDisableDialog;
import app.dialog.AlreadyLoginDialog;
import app.dialog.ExpireNoticeDialog;
import app.dialog.FastLoginDialog;
import app.dialog.FloatConfig;
import app.dialog.HintToast;
import app.dialog.LoginDialog;
import app.dialog.PhoneLoginDialog;
import app.dialog.QueryPayIndentDialog;
import app.dialog.RankingDialog;
import app.dialog.SplashAdDialog;
import app.dialog.VersionUpdateDialog;
import app.network.HttpError;
import app.report.ReportClient;
import sdk.dialogs.DialogManager;
import app.wechat.WeChatLogin;

public class LoginManager {
    /**
     * Seconds since the epoch, set on each successful login.
     */
    public static volatile long loginTimestamp;
    /**
     * When false, autoLogin calls WeChatLogin.login instead of opening a page, and a token login
     * shows the float ball instead of AlreadyLoginDialog.
     */
    public static volatile boolean loginFlowReady;
    /**
     * With a non-random OAID, this makes autoLogin register a visitor instead of showing the login
     * page.
     */
    public static volatile boolean visitorLoginEnabled;
    /**
     * Set in onLoginSuccess and cleared in logoutWithReason, and requireLogin checks it.
     */
    public static volatile boolean loggedIn;

    /**
     * The order of checks is: stored token, then the loginFlowReady gate, then a visitor
     * registration or the login page.
     */
    public static void autoLogin() {
        MainLooper.getInstance().post(() -> {
            String token = MMKVUtils.getLocalToken();
            if (!Kits.Empty.check(token)) {
                loginWithToken(AwSDK.mActivity, token);
                return;
            }
            if (!loginFlowReady) {
                WeChatLogin.login();
                return;
            }
            // A randomly generated OAID always leads to the login page rather than a visitor
            // account.
            if (!visitorLoginEnabled || Constants.OAID_IS_RANDOM_CREATE) {
                showLoginPage(AwSDK.mActivity);
            } else {
                // showLoginOnFail is true, so a failed visitor registration falls back to the
                // login page.
                LoginApi.requestRegister(null, null, null, null, "LOGIN_VISITOR", true);
            }
        });
    }

    /**
     * The progress dialog is closed even when the guards below return early.
     */
    public static void showLoginPage(Activity activity) {
        ProgressDialogUtil.getInstance().close();
        if (!SplashAdDialog.splashFinished) {
            LogTool.e("SDK_IS_READY false!");
            return;
        }
        if (!LoginManager.loginFlowReady) {
            return;
        }
        MainLooper.getInstance().post(() -> {
            // Saved accounts take priority and open the fast-login dialog. Without them, one-key
            // login needs both a listing in LOGIN_TYPE_LIST1 and an available token, and phone
            // login needs only the listing.
            if (!Kits.Empty.check(MMKVUtils.getUserInfoList())) {
                new FastLoginDialog().show(activity);
            } else {
                if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY") && OneKeyLoginManager.tokenAvailable) {
                    new OneKeyLoginManager().requestLoginToken(5000);
                } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                    new PhoneLoginDialog().showWithDialog(activity, null, true);
                } else {
                    new LoginDialog().show(activity);
                }
            }
        });
    }

    /**
     * Returns true, after a toast and a logout, when the token is empty or loggedIn is false.
     * Callers should stop when it returns true.
     */
    public static boolean requireLogin() {
        if (Kits.Empty.check(MMKVUtils.getToken()) || !loggedIn) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            logout();
            return true;
        }
        return false;
    }

    public static void logout() {
        logoutWithReason(2);
    }

    /**
     * Does nothing before the splash has finished. Reason 2 comes from logout and reason 1 from
     * startLoginFlow. Reason 5 also removes the stored account from the saved-user list.
     */
    public static void logoutWithReason(int reason) {
        if (!SplashAdDialog.splashFinished) {
            return;
        }
        if (reason == 5) {
            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
            if (userInfo != null && userInfo.account != null) {
                MMKVUtils.deleteUserInfo(userInfo.account);
            }
        }
        VersionUpdateDialog.isChecking = false;
        FloatConfig.blocked = false;
        FloatConfig.sessionId = "";
        FloatConfig.sessionToken = "";
        RankingDialog.isRankingShowing = false;
        FloatConfig.noticeList = null;
        RankingDialog.rankingList = null;
        ExpireNoticeDialog.expireShown = false;
        HintToast.showing = false;
        Constants.IS_ENTER_GAME_MAIN = false;
        FloatConfig.ready = false;
        FloatBallHelper.isLastLoadFloatUrl = false;
        Constants.REPORT_GAME_ID = "";
        // The host is notified with a null user and the reason only after the flags and stored
        // login are cleared.
        loggedIn = false;
        MMKVUtils.logOut();
        MMKVUtils.setShowAuthNameToast(true);
        AntiAddictionManager.checkEmulatorAndAuth();
        AwSDKNotifier.notifyUserInfo(null, reason);
        ChannelManage.channelResetUser();
        // Dialogs and floats are cleared on the main looper before the login page reopens, and it
        // reopens only if the activity is still alive.
        MainLooper.getInstance().post(() -> {
            DialogManager.clearAllDialogs();
            FloatBallHelper.get().closeAllFloat();
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) return;
            showLoginPage(activity);
        });
    }

    /**
     * Unlike onLoginResult, this path shows no toast and does not dismiss the login dialogs.
     */
    public static void loginWithToken(Activity activity, String token) {
        ProgressDialogUtil.getInstance().show(activity);
        SdkRequests.refreshToken(token, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean model) {
                super.onNext(model);
                onLoginSuccess(model.data);
                ChannelManage.loginChannelReport("LOGIN_TOKEN");
                if (!loginFlowReady) {
                    FloatBallHelper.get().showFloatBall();
                    AntiAddictionManager.checkEmulatorAndAuth();
                } else {
                    new AlreadyLoginDialog().show(activity);
                }
            }

            @Override
            public void onFail(HttpError error) {
                // When IS_TD is set, the failure is handed to the host's refresh-token listener,
                // and base handling and logout are both skipped.
                if (Constants.IS_TD) {
                    ProgressDialogUtil.getInstance().close();
                    AwSDKNotifier.notifyRefreshTokenFailListener();
                } else {
                    super.onFail(error);
                    // Codes 401 and 411 leave the session in place. Any other code logs out, and
                    // that reopens the login page.
                    // A disabled account (410) gets its notice instead; its exit button logs out.
                    if (error.getType() == 401 || error.getType() == 411 || error.getType() == 410) {
                        if (error.getType() == 410) {
                            AccountDisableDialog.show(error.getMessage(), error.getBanInfo().un_ban_time, error.getBanInfo().account);
                        }
                    } else {
                        logout();
                    }
                }
            }
        });
    }

    /**
     * Shared by LoginApi.onLoginResult and the token refresh. The float-ball close flags are
     * cleared so the ball can be shown again, and the invite binding is sent only when INVITE_ID
     * is set.
     */
    public static void onLoginSuccess(LoginResultBean.DataBean data) {
        ChannelManage.regChannelId = data.reg_channel_id;
        loginTimestamp = System.currentTimeMillis() / 1000L;
        MMKVUtils.saveUserInfo(data, 1);
        loggedIn = true;
        FloatBallHelper.isClose = false;
        FloatBallHelper.isGameClose = false;
        SdkRequests.startSdkServices();
        ReportClient.startReport();
        SdkRequests.fetchPcRechargeGears(false);
        QueryPayIndentDialog.queryPendingPayIndent();
        if (!Kits.Empty.check(Constants.INVITE_ID)) {
            SdkRequests.inviteBind();
        }
    }

    // Runs only once, after the SDK and the splash are both done.
    public static void startLoginFlow() {
        // All three conditions are needed: the splash has finished, the ad has loaded, and the ad
        // was not skipped.
        if (!SplashAdDialog.splashFinished || !SplashAdDialog.adLoaded || SplashAdDialog.adSkipped) return;
        // Copying loginFlowReady into adSkipped makes later calls stop at the guard once the flow
        // is ready. While it is false, another call can pass again.
        SplashAdDialog.adSkipped = loginFlowReady;
        // Any existing session is logged out with reason 1 before a new login starts.
        if (loggedIn) logoutWithReason(1);
        // A clicked ad leads straight to a visitor registration, skipping the stored-token path in
        // autoLogin.
        if (SplashAdDialog.adClicked) {
            LoginApi.requestRegister(null, null, null, null, "LOGIN_VISITOR", true);
        } else {
            autoLogin();
        }
    }
}
