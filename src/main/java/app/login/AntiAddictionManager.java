/*
 * Arms the anti-addiction timer for the stored user after login and after each refresh of the
 * user's verification data. checkEmulatorAndAuth is the entry point: it cancels the pending task
 * in checkFuture, and on an emulator it asks the server config whether emulators are allowed,
 * either showing the exit dialog or going on to checkAuthAndLimit. checkAuthAndLimit picks one of
 * three schedulers by verification, the adult flag and Constants.NAME_AUTH_STRATEGY, and each
 * scheduler stores its task in checkFuture. The expire guide's task calls fetchUserInfo. A
 * verified answer goes through updateAuthInfo, which saves the data and re-enters
 * checkEmulatorAndAuth, so the cycle starts over.
 */
package app.login;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.dialog.ExitHintDialog;
import app.dialog.ExpireNoticeDialog;
import app.dialog.HintToast;
import app.dialog.VersionUpdateDialog;
import app.network.HttpError;
import app.notice.queue.SdkRequests;

/**
 * Anti-addiction time management. Decides whether players need real-name
 * verification, plays hint toasts at the right time, or fires the expire guide
 * when the limit is reached.
 */
public class AntiAddictionManager {

    /**
     * Holds the one pending timer task armed by the schedule methods. It is volatile because
     * scheduled tasks run on the executor's thread and can re-enter this class and replace it.
     */
    public static volatile ScheduledFuture<?> checkFuture;

    /**
     * Refresh the anti-addiction schedule for the current session.
     */
    public static void refreshTimeLimit() {
        checkAuthAndLimit();
    }

    /**
     * Run emulator detection and the anti-addiction check.
     */
    public static void checkEmulatorAndAuth() {
        // Cancelling first leaves at most one live timer after a recheck. cancel(true) also
        // interrupts a task that is already running.
        if (checkFuture != null) {
            checkFuture.cancel(true);
            checkFuture = null;
        }
        // With no stored user nothing is re-armed, so the old timer simply stays cancelled.
        if (MMKVUtils.getUserInfo() == null) return;
        if (EmulatorDetectUtil.isEmulator(AwSDK.mActivity)) {
            SdkRequests.fetchRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {
                @Override
                public void onNext(RedWhiteConfigBean bean) {
                    // Only an explicit is_allow_simulator of 0 blocks play. A missing config or a
                    // failed request falls through to the normal check.
                    if (bean != null && bean.data != null && bean.data.is_allow_simulator == 0) {
                        ExitHintDialog.showDefault();
                        return;
                    }
                    refreshTimeLimit();
                }

                @Override
                public void onFail(HttpError error) {
                    refreshTimeLimit();
                }
            });
        } else {
            checkAuthAndLimit();
        }
    }

    /**
     * Verified adults are reported, get a version check and no timer. Otherwise: with strategy ""
     * a verified minor gets the left-play reminder, and with "NORMAL" the workday or holiday
     * limit. Under any strategy an unverified user gets the expire guide, and under strategies
     * other than "" and "NORMAL" a verified minor gets nothing.
     */
    public static void checkAuthAndLimit() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) return;
        if (userInfo.is_cert.equals("1")) {
            // The flag is persisted as false after the first display, so the toast appears once.
            if (MMKVUtils.isShowAuthNameToast()) {
                ToastUtil.toast("您当前的实名信息已在国家防沉迷系统中注册完成，可直接进入游戏", 3000);
                MMKVUtils.setShowAuthNameToast(false);
            }
            // Every verified user, adult or not, is reported before the adult check.
            AwSDKNotifier.notifyAuth(userInfo.is_adult, userInfo.sex, userInfo.age, userInfo.birth_date);
            if (userInfo.is_adult == 1) {
                VersionUpdateDialog.checkVersion();
                return;
            }
        }
        // online_time is in seconds, because the schedulers subtract it from limits that they pass
        // as TimeUnit.SECONDS delays.
        int onlineTime = userInfo.online_time;
        LogTool.e("当天在线时间online_time:" + onlineTime);
        switch (Constants.NAME_AUTH_STRATEGY) {
            case "":
            case "NORMAL":
                if (userInfo.is_cert.equals("1")) {
                    // The empty strategy trusts the server's left_play_time, while NORMAL computes
                    // the remaining time locally from the configured limits.
                    if (Constants.NAME_AUTH_STRATEGY.equals("")) {
                        scheduleLeftPlayReminder(userInfo.is_adult, userInfo.left_play_time, userInfo.msg, true);
                    } else {
                        scheduleWorkdayLimit(onlineTime);
                    }
                } else {
                    scheduleExpireGuide(onlineTime);
                }
                break;

            case "LOWFREQ":
            case "DEFAULT":
            default:
                if (!userInfo.is_cert.equals("1")) {
                    scheduleExpireGuide(onlineTime);
                }
                break;
        }
    }

    /**
     * Fetch user info. Shows the expire notice when the user is not verified.
     */
    public static void fetchUserInfo() {
        // Without a stored token no request is made, and a repeating guide timer just keeps firing
        // into this check.
        if (Kits.Empty.check(MMKVUtils.getToken())) return;
        SdkRequests.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
            @Override
            public void onNext(QueryUserInfoBean bean) {
                // Anything but is_cert 1, including an empty response, shows the expire notice
                // again. A fixed-delay timer keeps repeating this until the user is verified.
                if (bean == null || bean.data == null || bean.data.is_cert != 1) {
                    ExpireNoticeDialog.show();
                    return;
                }
                QueryUserInfoBean.DataBean data = bean.data;
                updateAuthInfo(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
            }

            @Override
            public void onFail(HttpError error) {
                // Failures go to the base listener's handler with false. No dialog is shown, and
                // the timer is neither cancelled nor re-armed here.
                super.handleFail(error, false);
            }
        });
    }

    public static void showIndulgeHint() {
        HintToast.showHint(ResourceUtil.getString("aw_indulge_hint"));
    }

    /**
     * Folds the session time into online_time, marks the user verified, saves, then re-runs the
     * whole check so the timers match the new status. Example: online_time 1200 and loginTimestamp
     * 600 seconds ago give 1800.
     */
    public static void updateAuthInfo(int is_adult, int sex, int age, String birth_date, int left_play_time, String msg) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) return;
        // loginTimestamp is in epoch seconds, hence the division of milliseconds by 1000.
        long now = System.currentTimeMillis() / 1000;
        long diffTime = now - LoginManager.loginTimestamp;
        userInfo.online_time = (int) (userInfo.online_time + diffTime);
        // The time up to now is counted; the next update adds only what follows.
        LoginManager.loginTimestamp = now;
        userInfo.is_cert = "1";
        userInfo.is_adult = is_adult;
        userInfo.sex = sex;
        userInfo.age = age;
        userInfo.birth_date = birth_date;
        userInfo.left_play_time = left_play_time;
        userInfo.msg = msg;
        MMKVUtils.saveUserInfo(userInfo);
        checkEmulatorAndAuth();
    }

    /**
     * Returns true only when the hint was shown at once because fewer than 30 seconds remain.
     * Adults and any non-empty strategy return false and do nothing. Example: leftPlayTime 600
     * gives an optional version check, the hint 600 seconds later, and false.
     */
    public static boolean scheduleLeftPlayReminder(int isAdultFlag, int leftPlayTime, String msg, boolean checkVersion) {
        if (isAdultFlag == 1 || !Constants.NAME_AUTH_STRATEGY.equals("")) return false;
        if (leftPlayTime < 30) {
            HintToast.showHint(msg);
            return true;
        }
        if (checkVersion) {
            VersionUpdateDialog.checkVersion();
        }
        checkFuture = AppExecutors.getInstance().scheduledExecutor().schedule(() -> HintToast.showHint(msg), leftPlayTime, TimeUnit.SECONDS);
        return false;
    }

    /**
     * Example with EXP_LIMIT 3600: onlineTime 3000 leaves 600, so the version check runs and the
     * first fetch comes after 600 seconds. onlineTime 3580 leaves 20, which is 30 or less, so the
     * notice shows now and the first fetch waits EXPIRE_GUIDE.
     */
    public static void scheduleExpireGuide(int onlineTime) {
        int delaySec;
        boolean hasExpireGuide = Constants.EXP_LIMIT - onlineTime <= 30;
        if (hasExpireGuide) {
            ExpireNoticeDialog.show();
            delaySec = Constants.EXPIRE_GUIDE;
        } else {
            delaySec = Constants.EXP_LIMIT - onlineTime;
        }
        // With EXPIRE_GUIDE of 30 or less there is no repeat. A single fetch is scheduled only
        // when time still remains, and past the limit the notice just shown is the only action.
        if (Constants.EXPIRE_GUIDE <= 30) {
            if (!hasExpireGuide) {
                VersionUpdateDialog.checkVersion();
                checkFuture = AppExecutors.getInstance().scheduledExecutor().schedule(AntiAddictionManager::fetchUserInfo, delaySec, TimeUnit.SECONDS);
            }
            return;
        }
        if (!hasExpireGuide) {
            VersionUpdateDialog.checkVersion();
        }
        // Repeats fetchUserInfo every EXPIRE_GUIDE seconds after the first delay, until
        // checkEmulatorAndAuth cancels it after a refresh.
        checkFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(AntiAddictionManager::fetchUserInfo, delaySec, Constants.EXPIRE_GUIDE, TimeUnit.SECONDS);
    }

    /**
     * Uses HOLIDAY_LIMIT when IS_HOLIDAY is set. A remainder of 30 seconds or less, negative
     * included, shows the hint at once and skips the version check.
     */
    public static void scheduleWorkdayLimit(int onlineTime) {
        int limit;
        if (Constants.IS_HOLIDAY) {
            limit = Constants.HOLIDAY_LIMIT - onlineTime;
        } else {
            limit = Constants.WORKDAY_LIMIT - onlineTime;
        }
        if (limit <= 30) {
            showIndulgeHint();
            return;
        }
        VersionUpdateDialog.checkVersion();
        checkFuture = AppExecutors.getInstance().scheduledExecutor().schedule(AntiAddictionManager::showIndulgeHint, limit, TimeUnit.SECONDS);
    }
}
