/*
 * Collects the SDK's server calls as static methods. Each one fills a string map, often adds a
 * "sign" field (the MD5 of HttpUtil.getParamStr output plus Constants.APP_KEY), and subscribes a
 * BaseHttpListener to a DomainConfig API observable passed through applyResponseCheck and
 * applySchedulers. Some methods return results to a caller's listener; others write static fields
 * of dialogs and config classes, open dialogs or call AwSDKNotifier. scheduleReport runs a ticker
 * that hands cached events to reportEventsV3 on the networkIO executor. After login, notice,
 * ranking and the bind-phone check run as a chain in which an empty or failed step moves on to the
 * next.
 */
package app.notice.queue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.dialog.BindPhoneDialog;
import app.dialog.CouponSelectDialog;
import app.dialog.ExpireNoticeDialog;
import app.dialog.FloatConfig;
import app.dialog.H5PayStarter;
import app.dialog.PayDialog;
import app.dialog.QueryPayIndentDialog;
import app.dialog.RankingDialog;
import app.dialog.RechargeDialog;
import app.dialog.RegainVersionDialog;
import app.dialog.VersionUpdateDialog;
import app.login.EventCache;
import app.login.LoginManager;
import app.login.NetworkWatchdog;
import app.network.HttpClientManager;
import app.network.HttpError;
import app.pay.AlipayManager;
import app.pay.WeChatPay;
import app.broadcast.BroadcastManager;
import app.wechat.WeChatLogin;
import sdk.dialogs.DialogManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.ApplyContractBean;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindInfoBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.GameDataBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.activity.WebPayActivity;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * SDK 网络请求集中管理类
 */
public class SdkRequests {

    /**
     * Starts true and is cleared only in reportEventsV3, after the first sys-event batch gets a
     * "200" reply. While it is true, a successful main batch and the first sys success are logged;
     * afterwards both of those logs stay silent.
     */
    public static boolean sysReportPending = true;
    /**
     * Once-only guard for startSdkServices. Nothing in this class resets it, so that method sets
     * up the roll-message schedule and the network watch at most once per process.
     */
    public static boolean rollMsgStarted = false;
    /**
     * Set at the start of reportEventsV3 and cleared at each of its returns. The scheduleReport
     * ticker checks it and skips its round while it is true.
     */
    public static boolean reportInProgress = false;

    /**
     * 检查是否应该跳过上报
     */
    public static boolean shouldSkipReport(SdkConfigBean.DataBean dataBean) {
        // Reporting needs a destination. The check passes on as soon as either the v2 or the v3
        // event URL is non-empty.
        if (Kits.Empty.check(DomainConfig.eventUrl) && Kits.Empty.check(DomainConfig.eventUrlV3)) {
            return true;
        }
        // Without a dc block there are no alias or key values to sign uploads with, so a null
        // config or a null dc also means skip.
        if (dataBean == null || dataBean.dc == null) {
            return true;
        }
        // Both switches at 0 means skip, and one non-zero switch is enough to pass. reportEventsV3
        // further down still sends only when the v3 switch is on.
        if (dataBean.dc.is_report_to_dc_v2 == 0 && dataBean.dc.is_report_to_dc_v3 == 0) {
            return true;
        }
        return false;
    }

    // 定时上报数据
    public static void scheduleReport(SdkConfigBean.DataBean dataBean) {
        // The skip check runs once here. When it says skip, no periodic task is created; each call
        // that passes adds another periodic task to the shared scheduled executor.
        if (shouldSkipReport(dataBean)) {
            return;
        }

        // Initial delay is 0, with 3000 ms between the end of one run and the start of the next.
        // The run only dispatches work to the networkIO executor, so an upload can still be
        // running at the next tick, and the two flags below are checked for that.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            // EventCache.uploading is set elsewhere while the cache handles leftover data. This
            // round is skipped and the check repeats 3 s later.
            if (EventCache.uploading) {
                LogTool.d("正在清理上次遗留数据，延迟到下轮上报");
                return;
            }
            // Skips while reportEventsV3 still holds the flag from the previous batch.
            if (reportInProgress) {
                LogTool.d("未完成上次请求");
                return;
            }
            reportEvents(dataBean);
        }, 0L, 3000L, TimeUnit.MILLISECONDS);
    }

    /**
     * 批量上报事件
     */
    public static void reportEvents(SdkConfigBean.DataBean dataBean) {
        // Repeated here because this public method can be called outside the ticker.
        if (shouldSkipReport(dataBean)) {
            return;
        }

        // Both lists are read on the calling thread and passed to the network thread as they are
        // at this moment.
        List<EventV3Data> cappedEvents = EventCache.getCappedTemporaryEvents();
        List<EventV3Data> sysEvents = EventCache.getSysTemporaryEvents();
        // Only the capped list decides. With no capped events nothing is sent, even when sys
        // events are waiting, because sys events go out only after a successful main batch.
        if (Kits.Empty.check(cappedEvents)) {
            return;
        }

        // dc is copied to a final local for the lambda, so the network thread works on this object
        // even if dataBean.dc is later reassigned.
        final SdkConfigBean.DataBean.DCBean dc = dataBean.dc;
        // HttpUtil.sendPost returns its result directly, so the upload runs on the networkIO
        // executor rather than on the scheduler thread.
        AppExecutors.getInstance().networkIO().execute(() -> reportEventsV3(dc, cappedEvents, sysEvents));
    }

    /**
     * V3.0 上报实现 - 发送到数据中心3.0
     *
     * @param dc             数据中心配置
     * @param temporaryEvents 进入上报的事件
     * @param sysTempEvents  系统打点事件 (可能为空)
     */
    public static void reportEventsV3(SdkConfigBean.DataBean.DCBean dc, List<EventV3Data> temporaryEvents, List<EventV3Data> sysTempEvents) {
        // Raised before any check, so the ticker sees the flag for the whole call; each early
        // return below lowers it again.
        reportInProgress = true;
        // Only the v3 switch and URL matter here. A config with only is_report_to_dc_v2 set passes
        // shouldSkipReport but stops at this line.
        if (dc.is_report_to_dc_v3 == 0 || Kits.Empty.check(DomainConfig.eventUrlV3)) {
            reportInProgress = false;
            return;
        }

        // A null or empty list ends the call without sending.
        if (Kits.Empty.check(temporaryEvents)) {
            reportInProgress = false;
            return;
        }

        // 检查是否有实际事件数据
        boolean hasEvents = false;
        // The list can hold entries whose events are empty. One entry with events is enough to
        // send the whole list, empty entries included.
        for (EventV3Data data : temporaryEvents) {
            if (!Kits.Empty.check(data.events)) {
                hasEvents = true;
                break;
            }
        }
        if (!hasEvents) {
            reportInProgress = false;
            return;
        }

        String json = FastJsonUtils.toJson(temporaryEvents);
        // Empty JSON from the serializer is logged as an error, nothing is sent, and the events
        // are not removed here.
        if (Kits.Empty.check(json)) {
            LogTool.e("json is null!");
            reportInProgress = false;
            return;
        }

        LogTool.v("aw_event_v3", "数据中心3.0开始上报数据：" + json);

        // The alias is "<dc.alias>_<current time in whole seconds>_". For alias "g1" and a
        // System.currentTimeMillis() of 1234567, the integer division gives "g1_1234_".
        String alias = dc.alias + "_" + System.currentTimeMillis() / 1000 + "_";
        // The sign is the MD5 of the alias, then the JSON body, then "_", then dc.key after
        // XXTeaUtil decrypts it from Base64 with Constants.APP_KEY. The same json string is both
        // signed and sent as the body.
        String sign = MD5Util.md5Encode(alias + json + "_" + XXTeaUtil.decryptBase64StringToString(
                dc.key, Constants.APP_KEY));
        // The value sent alongside the body is the Base64 of the alias followed directly by the
        // sign, with no separator between them.
        String aliasBase64 = Base64Util.encode((alias + sign));
        // Blocking POST to the v3 URL; the return value is treated as a response-code string.
        String result = HttpUtil.sendPost(DomainConfig.eventUrlV3, aliasBase64, json);
        LogTool.v("aw_event_v3", "数据中心3.0上报请求返回code:" + result);
        // Only the exact string "200" counts as success. Any other result skips the removal below,
        // so the events stay cached.
        if (result.equals("200")) {
            // Logged only until the first sys batch succeeds (see sysReportPending).
            if (sysReportPending)
                LogTool.w("aw_event_v3", "数据中心3.0上报成功");

            // Sys events go to the same v3 URL but are signed with dc.awsdk_alias and dc.awsdk_key
            // instead of the main alias and key.
            if (!Kits.Empty.check(sysTempEvents)) {
                String sysJson = FastJsonUtils.toJson(sysTempEvents);
                // hasEvents is reused for the same test over the sys list: one entry with events
                // is enough to send.
                hasEvents = false;
                for (EventV3Data data : sysTempEvents) {
                    if (!Kits.Empty.check(data.events)) {
                        hasEvents = true;
                        break;
                    }
                }
                if (hasEvents) {
                    LogTool.v("aw_event_v3", "数据中心3.0开始上报SYS数据：" + sysJson);
                    // Same alias format as the main batch, built with a fresh timestamp, for
                    // example "<awsdk_alias>_1234_" at 1234567 ms.
                    String sysAlias = dc.awsdk_alias + "_" + System.currentTimeMillis() / 1000 + "_";
                    String sysSign = MD5Util.md5Encode(sysAlias + sysJson + "_" + XXTeaUtil.decryptBase64StringToString(
                            dc.awsdk_key, Constants.APP_KEY));
                    String sysAliasBase64 = Base64Util.encode((sysAlias + sysSign));

                    String sysResult = HttpUtil.sendPost(DomainConfig.eventUrlV3, sysAliasBase64, sysJson);
                    // The sys result only changes sysReportPending and its log. A non-"200" sys
                    // result does not stop the main batch from being removed below.
                    if (sysResult.equals("200")) {
                        if (sysReportPending) {
                            // Cleared once, so later sys successes are not logged.
                            sysReportPending = false;
                            LogTool.w("aw_event_v3", "数据中心3.0上报awsdk sys事件成功");
                        }
                    }
                }
            }

            // 移除已上报的事件，与SYS事件的上报结果无关
            EventCache.removeReportedEvents(temporaryEvents);

        }
        // 已上报的事件移除后才允许下一轮上报，避免重复上报
        reportInProgress = false;
    }

    /**
     * 拉取公告
     */
    public static void fetchNotice() {
        // FloatConfig.blocked is set before the login check, and no path in this method clears it.
        // Repeat calls return here until other code resets it.
        if (FloatConfig.blocked) return;
        FloatConfig.blocked = true;

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Without a stored user the chain ends here: a toast and a logout, with no ranking or
        // bind-phone step.
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginManager.logout();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The token comes from the stored user object, while fetchRanking reads it through
        // MMKVUtils.getToken.
        params.put("token", userInfo.token);
        DomainConfig.getApi().getNotice(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<NoticeBean>() {
                @Override
                public void onNext(NoticeBean noticeBean) {
                    super.onNext(noticeBean);
                    // A non-empty notice list replaces FloatConfig.noticeList, restarts at index 0
                    // and shows the first notice. The ranking step is not called from this branch.
                    if (noticeBean != null && !Kits.Empty.check(noticeBean.data)) {
                        FloatConfig.noticeList = noticeBean.data;
                        FloatConfig.noticeIndex = 0;
                        FloatConfig.showNoticeAt(0);
                    } else {
                        // Empty or null data goes straight on to the ranking step.
                        fetchRanking();
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    // A failure is reported without ending the chain, so a notice error still
                    // leads to the ranking.
                    handleFail(error, false);
                    fetchRanking();
                }
            });
    }

    /**
     * 拉取排行榜数据
     */
    public static void fetchRanking() {
        // RankingDialog.isRankingShowing makes this a once-only step until something resets it.
        if (RankingDialog.isRankingShowing) {
            return;
        }
        // Raised before the token check; the empty-token branch below lowers it again.
        RankingDialog.isRankingShowing = true;

        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LogTool.e("未登录");
            // 退出登录后关闭的公告也会走到这里：不占住标记，下次登录的排行照常显示
            RankingDialog.isRankingShowing = false;
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("os", "android");
        // The SDK version is sent as the literal "3.4.8" here and in several other requests;
        // checkVersion sends "348" instead.
        params.put("sdk_version", "3.4.8");

        DomainConfig.getApi().getRanking(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<RankingBean>() {
                @Override
                public void onNext(RankingBean rankingBean) {
                    super.onNext(rankingBean);
                    // A non-empty ranking list is stored and its first entry shown. The bind-phone
                    // check is not run from that branch here.
                    if (rankingBean != null && !Kits.Empty.check(rankingBean.data)) {
                        RankingDialog.rankingList = rankingBean.data;
                        RankingDialog.showRankingAt(0);
                    } else {
                        // Empty data ends the ranking step and moves on to the bind-phone check.
                        BindPhoneDialog.checkBindPhoneRequired();
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    handleFail(error, false);
                    // A failure also moves on to the bind-phone check, so a ranking error does not
                    // stop the chain.
                    BindPhoneDialog.checkBindPhoneRequired();
                }
            });
    }

    /**
     * 启动滚动消息定时拉取和网络监听
     */
    public static void startSdkServices() {
        // The flag is set before scheduling. Even when scheduleRollMsg declines because the view
        // is closed, later calls return here.
        if (rollMsgStarted) return;
        rollMsgStarted = true;
        scheduleRollMsg();
        NetworkWatchdog.startNetworkWatch();
    }

    /**
     * 定时拉取滚动消息
     */
    public static void scheduleRollMsg() {
        // RollMsgView.isOpen is read only at this moment; if it is false, this call schedules no
        // task.
        if (!RollMsgView.isOpen) return;
        // The first fetch runs at once, then every 600 s after each run ends. Passing false omits
        // the self parameter and leaves RollMsgView.msgShown as it is.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> fetchRollMsg(false),
            0L, 600L, TimeUnit.SECONDS);
    }

    /**
     * 查询用户信息
     */
    public static void queryUserInfo(BaseHttpListener<QueryUserInfoBean> listener) {
        // Token-only request; all success and failure handling is left to the caller's listener.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        DomainConfig.getApi().queryUserInfo(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 绑定微信
     */
    public static void bindWeChat(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        // The code is sent as session_id together with the token and package name. The progress
        // dialog uses the global AwSDK.mActivity.
        params.put("session_id", code);
        params.put("package_name", DeviceUtil.getPackageName());
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        DomainConfig.getApi().bindWX(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<BindWXBean>() {
                // Only success is overridden; failures fall to BaseHttpListener's own handling.
                @Override
                public void onNext(BindWXBean bindWXBean) {
                    super.onNext(bindWXBean);
                    // On success a toast is shown and the floating-ball web view is reloaded. Then
                    // the game's listener, if one is set, receives weixin_info.
                    ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                    FloatBallHelper.get().webViewReLoad();
                    if (AwSDK.bindWeChatListener != null) {
                        AwSDK.bindWeChatListener.bindSuccess(bindWXBean.data.weixin_info);
                    }
                }
            });
    }

    /**
     * 刷新Token
     */
    public static void refreshToken(String token, BaseHttpListener<LoginResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Unsigned refresh request carrying device identifiers; the caller's listener receives the
        // new LoginResultBean.
        map.put("token", token);
        map.put("machine_name", Build.MODEL);
        map.put("os", "android");
        map.put("imei", Constants.IMEI);
        map.put("imei2", Constants.IMEI2);
        map.put("oaid", Constants.OAID);
        map.put("android_id", DeviceUtil.getAndroidId());
        map.put("mac", DeviceUtil.getMac());
        map.put("app_id", Constants.APP_ID);
        map.put("sdk_version", "3.4.8");
        map.put("app_version", Kits.Package.getVersionName());
        // The boolean concatenated with "" becomes "true" or "false".
        map.put("is_simulator", EmulatorDetectUtil.isEmulator(AwSDK.mActivity) + "");

        DomainConfig.getApi().refreshToken(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }


    /**
     * 查询SDK订单状态
     */
    public static void querySdkIndentReport(String orderNo, BaseHttpListener<IndentStatusBean> listener) {
        // Signing pattern used across this class: every field except sign is put first. Then sign
        // is the MD5 of HttpUtil.getParamStr over the map ordered by Kits.sortMapByKey, with
        // Constants.APP_KEY appended, so any field added after the sign line is left out of the
        // signature.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("order_no", orderNo);
        // The time is in milliseconds here, while sendBindPhoneVerifyCode sends seconds.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        // Uses the pay API. querySdkIndent below builds the same map for a different endpoint.
        DomainConfig.getPayApi().querySdkIndentReport(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 调用微信功能 - 无附加参数版本
     */
    public static void shareToWeChat(Activity mActivity, String openFun) {
        // Delegates with no bitmap, an empty URL, path and user name, and shareTo 0. Login,
        // authorize and text sharing use none of them.
        shareToWeChat(mActivity, openFun, null, "", "", "", 0);
    }

    /**
     * 分享到微信 - Bitmap 分享
     */
    public static void shareToWeChat(Activity mActivity, String openFun, Bitmap mShareBitmap, int shareTo) {
        // Picture sharing needs only the bitmap; the URL fields are filled with empty strings.
        shareToWeChat(mActivity, openFun, mShareBitmap, "", "", "", shareTo);
    }

    /**
     * 分享到微信 - URL 分享
     */
    public static void shareToWeChat(Activity mActivity, String openFun, String mShareUri, String mSharePath, String mShareUserName, int shareTo) {
        // URL and mini-program actions take the uri, path and user name; the bitmap is null.
        shareToWeChat(mActivity, openFun, null, mShareUri, mSharePath, mShareUserName, shareTo);
    }

    /**
     * 调用微信功能 - 完整参数版本
     */
    public static void shareToWeChat(Activity mActivity, String openFun, Bitmap mShareBitmap, String mShareUri, String mSharePath, String mShareUserName, int shareTo) {
        HashMap<String, String> map = new HashMap<>();

        // The app id is fetched from the server on every call, signed with app id, time, channel
        // and package name.
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("app_id", Constants.APP_ID);
        map.put("time", timestamp);
        map.put("channel_id", ChannelManage.channelId);
        map.put("package_name", DeviceUtil.getPackageName());
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        ProgressDialogUtil.getInstance().show(mActivity);
        DomainConfig.getApi().getWXAppId(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<WXConfigBean>() {
                @Override
                public void onNext(WXConfigBean wxConfigBean) {
                    super.onNext(wxConfigBean);
                    WXConfigBean.DataBean data = wxConfigBean.data;
                    // Without an app id, "share_text" falls back to starting the app by package
                    // and launcher activity. Each other action shows a toast and stops.
                    if (data == null || TextUtils.isEmpty(data.weixin_appid)) {
                        if (openFun.equals("share_text")) {
                            Kits.App.startApplication(mActivity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", ResourceUtil.getString("aw_wechat"));
                        } else {
                            ToastUtil.toast(ResourceUtil.getString("aw_get_wx_appid_empty"));
                        }
                        return;
                    }
                    // Stored globally, so inviteShare can call WeChatLogin.shareText directly next
                    // time without fetching again.
                    Constants.WX_APP_ID = data.weixin_appid;
                    LogTool.e("AppId：" + Constants.WX_APP_ID);
                    // The activity is handed over before any action runs.
                    WeChatLogin.setActivity(mActivity);
                    // An openFun outside these six cases leaves only the stored app id and the
                    // activity change behind.
                    switch (openFun) {
                        case "login":
                            WeChatLogin.login();
                            break;
                        case "authorize":
                            WeChatLogin.authorize();
                            break;
                        case "share_text":
                            WeChatLogin.shareText();
                            break;
                        case "share_picture":
                            WeChatLogin.sharePicture(mShareBitmap, shareTo);
                            break;
                        case "share_url":
                            WeChatLogin.shareUrl(mShareUri, mSharePath, mShareUserName, shareTo);
                            break;
                        case "start_mini_program":
                            // Starting a mini program reuses mShareUri and mSharePath;
                            // mShareUserName is not passed.
                            WeChatLogin.startMiniProgram(mShareUri, mSharePath, shareTo);
                            break;
                    }
                }
            });
    }

    /**
     * 账号密码登录-验证码
     */
    public static void sendUserPasswordCode(Activity mActivity, String account, String phone, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Signed request for a code tied to both account and phone; handling the result is left to
        // the caller.
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("app_id", Constants.APP_ID);
        map.put("time", timestamp);
        map.put("account", account);
        map.put("phone", phone);
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show(mActivity);
        DomainConfig.getApi().getUserPasswordCode(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 手机号注册-发送验证码
     */
    public static void sendRegisterVerifyCode(Activity mActivity, String phone, String tpl, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        // tpl is passed through as given and is covered by the signature along with phone, app id
        // and time.
        params.put("phone", phone);
        params.put("app_id", Constants.APP_ID);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("tpl", tpl);
        params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show(mActivity);
        DomainConfig.getApi().sendVerifyCodePhoneRegister(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 通道支付实现
     */
    public static void payByChannel(String payType, PayData payData) {
        // Uses the global AwSDK.mActivity for the progress dialog rather than taking an activity
        // argument.
        Activity mActivity = AwSDK.mActivity;
        ProgressDialogUtil.getInstance().show(mActivity);

        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);

        // 设置渠道ID
        switch (payType) {
            // Maps the pay type to its channel number. Any other pay type sends no channel field,
            // though the request still goes out.
            case "PAY_PC":
                map.put("channel", Constants.PC_PAY_CHANNEL_NO + "");
                break;
            case "PAY_ALIPAY":
                map.put("channel", Constants.ALI_PAY_CHANNEL_NO + "");
                break;
            case "PAY_WEIXIN":
                map.put("channel", Constants.WX_PAY_CHANNEL_NO + "");
                break;
        }

        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("amount", payData.amount);
        map.put("original_amount", payData.original_amount);
        map.put("amount_unit", payData.amount_unit);
        map.put("ext", payData.ext);
        map.put("item_id", payData.goodsId);
        map.put("item_name", payData.goodsName);
        map.put("notify_url", payData.notify_url);
        map.put("out_trade_no", payData.orderNum);
        map.put("site_uid", payData.site_uid);
        map.put("channel_id", ChannelManage.channelId);
        map.put("package_name", DeviceUtil.getPackageName());
        map.put("app_ver", Kits.Package.getVersionName());
        map.put("sdk_ver", "3.4.8");

        // 添加代金券
        if (!Kits.Empty.check(payData.getCoupon())) {
            if (!Kits.Empty.check(payData.getCoupon().cdkey)) {
                map.put("coupon", FastJsonUtils.toJson(payData.getCoupon()));
            }
        }

        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        DomainConfig.getPayApi().getPayResult(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<PayResultBean>() {
                @Override
                public void onNext(PayResultBean payResultBean) {
                    super.onNext(payResultBean);
                    PayResultBean.DataBean dataBean = payResultBean.data;

                    // For empty data, a coin purchase just resets PayDialog.pendingCoin to 0.0.
                    // Otherwise each type except PAY_PC tells the game the payment failed, and
                    // PAY_PC gets only the toast.
                    if (dataBean == null) {
                        String errorMsg = ResourceUtil.getString("aw_pay_interface_data_empty");
                        ToastUtil.toast(errorMsg);

                        if (payData.isCoin()) {
                            PayDialog.pendingCoin = 0.0;
                        } else {
                            if (!payType.equals("PAY_PC")) {
                                AwSDKNotifier.payFailListener(payData.orderNum, "", payType, errorMsg);
                            }
                        }
                        return;
                    }

                    switch (payType) {
                        // PAY_PC needs no external app, so this branch reports success right away.
                        case "PAY_PC":
                            ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                            // For coin purchases recordPayResult returns before setting anything,
                            // so in that case the next line is what sets the pay type.
                            recordPayResult(dataBean, payType, payData);
                            payData.setPayType(payType);

                            // A report query follows. A non-zero status forwards is_report (1
                            // means true) and report_amount to ChannelManage.payChannelReport; a
                            // failed query is ignored.
                            querySdkIndentReport(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
                                @Override
                                public void onNext(IndentStatusBean indentStatusBean) {
                                    LogTool.d("平台币的查单");
                                    IndentStatusBean.DataBean sdkIndentBean = indentStatusBean.data;
                                    if (sdkIndentBean != null && sdkIndentBean.status != 0) {
                                        final boolean is_report = sdkIndentBean.is_report == 1;
                                        final String report_amount = String.valueOf(sdkIndentBean.report_amount);
                                        ChannelManage.payChannelReport(payData, is_report, report_amount);
                                    }
                                }

                                @Override
                                public void onFail(HttpError error) {
                                }
                            });
                            // 已付款：收银台随之关闭（关闭按钮会向游戏报取消）
                            DialogManager.closePayDialogs(false);
                            // The finish callback fires before the success callback, which carries
                            // the server ORDER_NO as the SDK order number.
                            AwSDKNotifier.payFinishListener();
                            AwSDKNotifier.paySuccessListener(payData.orderNum, dataBean.ORDER_NO, "PAY_PC");
                            break;
                        case "PAY_ALIPAY":
                            // Alipay and WeChat record the order under the lowercase channel names
                            // "alipay" and "wechat", then hand the response data to the
                            // app-specific payment helpers.
                            recordPayResult(dataBean, "alipay", payData);
                            AlipayManager.startAlipay(dataBean, payData);
                            break;
                        case "PAY_WEIXIN":
                            recordPayResult(dataBean, "wechat", payData);
                            WeChatPay.startPay(dataBean, payData);
                            break;
                    }
                }

                public void recordPayResult(PayResultBean.DataBean dataBean, String channel, PayData payData) {
                    // Skipped for coin purchases. Otherwise the pay type and server order number
                    // are saved through MMKVUtils.savePayIndent.
                    if (payData.isCoin()) {
                        return;
                    }
                    // 保存支付订单信息
                    payData.setPayType(channel);
                    payData.setSdkOrderNum(dataBean.ORDER_NO);
                    MMKVUtils.savePayIndent(payData);
                    // Channels other than "PAY_PC" get a QueryPayIndentDialog 3 * 1000 = 3000 ms
                    // later on the main looper. The callers here pass "PAY_PC", "alipay" or
                    // "wechat", so only the last two get it.
                    if (!channel.equals("PAY_PC")) {
                        MainLooper.getInstance().postDelayed(() ->
                            new QueryPayIndentDialog().showQueryDialog(payData, false), 3 * 1000);
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    // Non-PC, non-coin payments notify the game of the failure. Coin payments
                    // reset pendingCoin, show a toast and return before the error codes are
                    // checked; PC non-coin payments fall through without a game callback.
                    if (!payType.equals("PAY_PC") && !payData.isCoin()) {
                        AwSDKNotifier.payFailListener(payData.orderNum, "", payType, error.getMessage());
                    } else if (payData.isCoin()) {
                        PayDialog.pendingCoin = 0.0;
                        ToastUtil.toast(error.getMessage());
                        return;
                    }

                    // 407 closes the pay dialogs and opens ExpireNoticeDialog with the pay type
                    // and data packed in PayHandData. 409 refetches the PC recharge gears and
                    // shows the recharge dialog.
                    if (error.getType() == 407) {
                        DialogManager.closePayDialogs(payData.isCoin());
                        ExpireNoticeDialog.show(true, new PayHandData(payType, payData));
                    } else if (error.getType() == 409) {
                        // 获取平台币充值档位
                        fetchPcRechargeGears(true);
                    }
                }
            });
    }

    /**
     * 查询社区VIP信息
     */
    public static void queryCommunityVipInfo() {
        HashMap<String, String> map = new HashMap<>();
        // Sent unsigned. The VIP data reaches the game as a JSON string through AwSDKNotifier, and
        // null data gives no callback.
        map.put("token", MMKVUtils.getToken());
        map.put("sdk_version", "3.4.8");
        map.put("app_version", Kits.Package.getVersionName());
        map.put("package_name", DeviceUtil.getPackageName());
        map.put("channel_id", ChannelManage.channelId);
        map.put("os", "android");
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        DomainConfig.getApi().getCommunityVipInfo(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<CommunityVipInfo>() {
                @Override
                public void onNext(CommunityVipInfo communityVipInfo) {
                    super.onNext(communityVipInfo);
                    if (communityVipInfo != null) {
                        if (communityVipInfo.data != null) {
                            AwSDKNotifier.notifyCommunityVipInfo(FastJsonUtils.toJson(communityVipInfo.data));
                        }
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    super.handleFail(error, false);
                }
            });
    }

    /**
     * 检查游戏版本更新
     */
    public static void checkVersion() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // A missing stored user logs out and nothing is sent; FloatConfig.markReady is not called
        // on that path.
        if (userInfo == null) {
            LoginManager.logout();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", ChannelManage.channelId);
        map.put("version_code", Kits.Package.getVersionCode() + "");
        // Here the SDK version is "348", unlike the "3.4.8" used in other requests.
        map.put("sdk_ver", "348");
        map.put("package_name", DeviceUtil.getPackageName());
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        // user_id is added after the sign, so it travels outside the signed string.
        map.put("user_id", userInfo.account);
        DomainConfig.getLoginApi().checkVersion(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<CheckVersionBean>() {
                @Override
                public void onNext(CheckVersionBean checkVersionBean) {
                    super.onNext(checkVersionBean);
                    // Each case with nothing to install calls FloatConfig.markReady: no bean, no
                    // data, an empty update_url, or an update_type other than 1 or 2 (update_type
                    // 3 with a URL counts). Only the update-dialog path skips it here.
                    if (checkVersionBean == null) {
                        FloatConfig.markReady();
                        return;
                    }
                    CheckVersionBean.DataBean dataBean = checkVersionBean.data;
                    if (dataBean == null) {
                        FloatConfig.markReady();
                        return;
                    }
                    if (Kits.Empty.check(dataBean.update_url)
                        || (dataBean.update_type != 1
                        && dataBean.update_type != 2)) {
                        FloatConfig.markReady();
                        return;
                    }
                    VersionUpdateDialog.show(dataBean);
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    // 401 ends quietly after the base handling; any other failure opens
                    // RegainVersionDialog.
                    if (error.getType() == 401) {
                        return;
                    }
                    new RegainVersionDialog().showVersionCheck();
                }
            });
    }

    /**
     * 查询游戏订单状态
     */
    public static void queryGameIndent(String outTradeNo, BaseHttpListener<IndentStatusBean> listener) {
        Map<String, String> map = new HashMap<>();
        // Looks up the order by the game's own out_trade_no, where querySdkIndent uses the SDK
        // order_no.
        map.put("app_id", Constants.APP_ID);
        map.put("out_trade_no", outTradeNo);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        DomainConfig.getPayApi().queryGameIndent(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 绑定手机号 - 发送验证码
     */
    public static void sendBindPhoneVerifyCode(Activity mActivity, boolean isWXLogin, String phone, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Binding after WeChat login sends app_id and a time in seconds; the normal path sends the
        // stored token instead.
        if (isWXLogin) {
            params.put("app_id", Constants.APP_ID);
            // Seconds rather than milliseconds: 1234567 ms becomes "1234".
            params.put("time", System.currentTimeMillis() / 1000 + "");
        } else {
            params.put("token", MMKVUtils.getToken());
        }
        // This sign uses getParamStr on the HashMap directly, without Kits.sortMapByKey, so the
        // field order is whatever the map's iteration gives.
        params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(params) + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show(mActivity);
        // The same params go either to the WeChat-login endpoint or to the normal one.
        if (isWXLogin) {
            DomainConfig.getApi().sendWXLoginVerifyCodeBindPhone(params)
                .compose(HttpClientManager.applyResponseCheck())
                .compose(HttpClientManager.applySchedulers())
                .subscribeWith(listener);
        } else {
            DomainConfig.getApi().sendVerifyCodeBindPhone(params)
                .compose(HttpClientManager.applyResponseCheck())
                .compose(HttpClientManager.applySchedulers())
                .subscribeWith(listener);
        }
    }

    /**
     * 拉取滚动消息的数据
     */
    public static void fetchRollMsg(boolean resetProgress) {
        String token = MMKVUtils.getToken();
        // Without a token nothing is requested, and the current message list stays as it is.
        if (Kits.Empty.check(token)) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        if (resetProgress) {
            // self=1 is sent only for a reset request.
            params.put("self", "1");
        }

        DomainConfig.getApi().getRollMsg(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<RollMsgBean>() {
                @Override
                public void onNext(RollMsgBean rollMsgBean) {
                    // Unlike most listeners here, this one does not call super.onNext first.
                    RollMsgBean.DataBean dataBean = rollMsgBean.data;
                    if (dataBean == null) {
                        // Null data clears the list and the pending roll update.
                        clearRollMsg();
                    } else {
                        // A new list replaces the old one and restarts at index 0. When
                        // resetProgress is true it is also marked as not yet shown before the
                        // update broadcast.
                        RollMsgView.msgList = dataBean.list;
                        if (resetProgress) RollMsgView.msgShown = false;
                        RollMsgView.msgIndex = 0;
                        BroadcastManager.getInstance().sendRollUpdate(false);
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    // A failure also clears the list, so stale messages are not shown after an
                    // error.
                    clearRollMsg();
                }

                public void clearRollMsg() {
                    RollMsgView.msgList = null;
                    BroadcastManager.getInstance().clearRollUpdate();
                }
            });
    }

    /**
     * 查询SDK订单状态
     */
    public static void querySdkIndent(String orderNo, BaseHttpListener<IndentStatusBean> listener) {
        Map<String, String> map = new HashMap<>();
        // Same signed map as querySdkIndentReport, sent to the querySdkIndent endpoint instead.
        map.put("app_id", Constants.APP_ID);
        map.put("order_no", orderNo);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        DomainConfig.getPayApi().querySdkIndent(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 实名认证请求
     */
    public static void realNameAuth(Activity mActivity, String realname, String idcard, BaseHttpListener<AuthNameBean> listener) {
        // When requireLogin returns true, nothing is sent and the listener is not called.
        if (LoginManager.requireLogin()) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("realname", realname);
        params.put("idcard", idcard);
        params.put("token", MMKVUtils.getToken());

        ProgressDialogUtil.getInstance().show(mActivity);
        DomainConfig.getApi().certification(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 绑定手机号 - 提交验证码
     */
    public static void bindPhone(Activity mActivity, String phone, String captcha, String token, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Unsigned; the token is the caller's argument, not the one read from MMKV.
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("token", token);
        ProgressDialogUtil.getInstance().show(mActivity);
        DomainConfig.getApi().bindPhone(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 修改密码
     */
    public static void changePassword(Activity mActivity, String oldPassword, String newPassword, String rePassword, BaseHttpListener<LoginResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Each of the three passwords is sent as its MD5 hash; the request is not signed.
        map.put("old_pwd", MD5Util.md5Encode(oldPassword));
        map.put("new_pwd", MD5Util.md5Encode(newPassword));
        map.put("re_pwd", MD5Util.md5Encode(rePassword));
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(mActivity);

        DomainConfig.getApi().alterPW(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 拉取红白名单配置
     */
    public static void fetchRedWhiteConfig(BaseHttpListener<RedWhiteConfigBean> listener) {
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        // With no stored user a toast is shown and the user is logged out; the listener is never
        // called on that path.
        if (dataBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginManager.logout();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", dataBean.token);
        params.put("is_simulator", EmulatorDetectUtil.isEmulator(AwSDK.mActivity) + "");

        DomainConfig.getApi().getRedWhiteConfig(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 设置别名
     */
    public static void setAlias(Activity mActivity, String alias, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Unsigned request with the stored token.
        map.put("alias", alias);
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(mActivity);

        DomainConfig.getApi().setAlias(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 手机号找回账号
     */
    public static void findAccountByPhone(Activity mActivity, String phone, String captcha, BaseHttpListener<FindAccountWithPhoneBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Signed with app_id, time, captcha and phone; no token is needed.
        map.put("app_id", Constants.APP_ID);
        map.put("time", timestamp);
        map.put("captcha", captcha);
        map.put("phone", phone);
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show(mActivity);

        DomainConfig.getApi().findAccountWithPhone(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 退出登录
     */
    public static void logout(int reason) {
        String token = MMKVUtils.getToken();
        // The server logout is sent only when a token exists. The local logout below runs at once,
        // without waiting for the reply.
        if (!Kits.Empty.check(token)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            DomainConfig.getApi().logout(params)
                .compose(HttpClientManager.applyResponseCheck())
                .compose(HttpClientManager.applySchedulers())
                .subscribeWith(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onFail(HttpError error) {
                        super.handleFail(error, false);
                    }

                    @Override
                    public void onNext(BaseHttpResult baseHttpResult) {
                        super.onNext(baseHttpResult);
                    }
                });
        }

        // reason is passed through to LoginManager unchanged.
        LoginManager.logoutWithReason(reason);
    }

    /**
     * 获取支付配置
     */
    public static void fetchPayConfig(PayData payData) {
        HashMap<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Signed pay-config request. The response decides whether the payment goes to H5, to the
        // pay dialog or straight to payByChannel.
        map.put("token", MMKVUtils.getToken());
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", ChannelManage.channelId);
        map.put("time", timestamp);

        boolean isSimulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        // The emulator result is both signed and logged.
        map.put("is_simulator", isSimulator + "");
        map.put("os", "android");
        map.put("sdk_version", "3.4.8");
        map.put("app_version", Kits.Package.getVersionName());
        map.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, isSimulator ? "是模拟器" : "不是模拟器");
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        DomainConfig.getApi().getPayConfig(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<PayConfigBean>() {
                @Override
                public void onNext(PayConfigBean payConfigBean) {
                    super.onNext(payConfigBean);
                    PayConfigBean.DataBean data = payConfigBean.data;
                    if (data != null) {
                        PayConfigBean.DataBean.PlatformBean platform = data.platform;
                        if (platform != null) {
                            RechargeDialog.levelList = platform.charge_item;
                            RechargeDialog.notifyUrl = platform.notify_url;

                            // levelCount rule: an is_platform_coin of 0 stays 0. A value of 1
                            // becomes 1 when is_pay_platform_coin2 is 1, otherwise 1 only if
                            // balance > 0, so 1 with coin2 at 0 and a balance of 0 gives 0. Any
                            // other value stays as sent.
                            RechargeDialog.levelCount = platform.is_platform_coin;
                            if (RechargeDialog.levelCount == 0) {
                                RechargeDialog.levelCount = 0;
                            } else if (RechargeDialog.levelCount == 1) {
                                if (platform.is_pay_platform_coin2 == 1) {
                                    RechargeDialog.levelCount = 1;
                                } else {
                                    RechargeDialog.levelCount = platform.balance > 0 ? 1 : 0;
                                }
                            }
                        }

                        PayConfigBean.DataBean.Coupon coupon = data.coupon;
                        if (coupon != null) {
                            // The coupon entry shows only when is_coupon is 1; a missing coupon
                            // block leaves the previous setting.
                            RechargeDialog.couponVisible = coupon.is_coupon == 1;
                        }
                    }

                    // With null data, the H5 URL and pay type list from a previous call stay in
                    // use.
                    if (payConfigBean.data != null) {
                        Constants.H5_PAY_URL = payConfigBean.data.h5_pay;
                        Constants.PAY_TYPE_LIST = payConfigBean.data.pay_type;
                    }

                    boolean isContainH5 = false;
                    // isContainH5 is true when the list offers PAY_H5_ALIPAY or PAY_H5_WEIXIN.
                    for (String item : Constants.PAY_TYPE_LIST) {
                        if (item.equals("PAY_H5_ALIPAY") || item.equals("PAY_H5_WEIXIN")) {
                            isContainH5 = true;
                            break;
                        }
                    }

                    try {
                        // A non-numeric amount leaves the double value as it was.
                        payData.setAmountDouble(Double.parseDouble(payData.amount));
                    } catch (Exception ignored) {
                    }

                    if (payData.isH5()) {
                        String payType = payData.getPayType();
                        // Without H5 support, PAY_WEIXIN checks the WeChat install and any other
                        // type checks the Alipay install. If the app is installed the payment goes
                        // straight to payByChannel; otherwise PayDialog opens.
                        if (!isContainH5 || Kits.Empty.check(Constants.H5_PAY_URL)) {
                            if (payType.equals("PAY_WEIXIN") ? Kits.Package.isWXInstalled() : Kits.Package.isAliPayInstalled()) {
                                payByChannel(payType, payData);
                            } else {
                                new PayDialog().showDialog(payData, isContainH5);
                            }
                        } else {
                            if (!Kits.Empty.check(payType)) {
                                // For example, "PAY_WEIXIN" becomes "PAY_H5_WEIXIN" and
                                // "PAY_ALIPAY" becomes "PAY_H5_ALIPAY"; a type with neither word
                                // keeps its name.
                                if (payType.contains("WEIXIN")) payType = "PAY_H5_WEIXIN";
                                else if (payType.contains("ALIPAY")) payType = "PAY_H5_ALIPAY";
                                payData.setPayType(payType);
                            }

                            LogTool.d("paydata :" + FastJsonUtils.toJson(payData));
                            // The renamed order is saved before the H5 flow starts.
                            MMKVUtils.saveH5PayIndent(payData);
                            LogTool.d("weburl :" + Constants.H5_PAY_URL);
                            new H5PayStarter().start(payData, Constants.H5_PAY_URL);
                        }
                    } else {
                        // Non-H5 payments open PayDialog, which is told whether H5 types are on
                        // offer.
                        new PayDialog().showDialog(payData, isContainH5);
                    }
                }
            });
    }

    /**
     * 发送验证码 - 忘记密码
     */
    public static void sendFindPwdVerifyCode(Activity mActivity, boolean isBindAccount, String phone, String tpl, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("tpl", tpl);
        // Unless the account is already bound, an invalid phone returns silently: no progress
        // dialog, no request and no listener call.
        if (!isBindAccount) {
            if (!Kits.checkPhone(phone)) return;
            params.put("phone", phone);
        }
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // Signed over the unsorted map, like sendBindPhoneVerifyCode.
        params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(params) + Constants.APP_KEY));

        ProgressDialogUtil.getInstance().show(mActivity);
        DomainConfig.getApi().sendVerifyCodeFindPwd(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 请求解约
     */
    public static void terminateContract(String itemId) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        // Starts from HttpUtil.getBaseParamsMap and adds the item id and token before signing.
        Map<String, String> map = HttpUtil.getBaseParamsMap();
        map.put("item_id", itemId);
        map.put("token", MMKVUtils.getToken());
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        DomainConfig.getPayApi().terminationContract(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<ApplyContractBean>() {
                @Override
                public void onNext(ApplyContractBean applyContractBean) {
                    super.onNext(applyContractBean);
                    // The game hears of the termination only when an order number comes back; a
                    // failure calls terminationFailListener.
                    if (applyContractBean.data != null) {
                        if (applyContractBean.data.order_no != null)
                            AwSDKNotifier.terminationListener(applyContractBean.data.order_no);
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    super.handleFail(error, false);
                    AwSDKNotifier.terminationFailListener();
                }
            });
    }

    /**
     * 忘记密码-提交新密码
     */
    public static void forgetPassword(Activity mActivity, boolean isBindAccount, String phone, String newPwd, String captcha, BaseHttpListener<LoginResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("new_pwd", MD5Util.md5Encode(newPwd));

        // Same phone rule as sendFindPwdVerifyCode. The new password is sent as its MD5 hash, and
        // the sign covers the unsorted map.
        if (!isBindAccount) {
            if (!Kits.checkPhone(phone)) return;
            map.put("phone", phone);
        }
        map.put("captcha", captcha);
        map.put("app_id", Constants.APP_ID);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(map) + Constants.APP_KEY));

        ProgressDialogUtil.getInstance().show(mActivity);
        DomainConfig.getApi().forgetPwd(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 获取平台币余额 - PC渠道支付
     */
    public static void fetchPcBalance(PayData payData, PayDialog payDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        // The amount lets the server compute need_coin. A failure is ignored, leaving the dialog's
        // balance as it was.
        params.put("amount", payData.amount);
        DomainConfig.getApi().getPcBalance(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<BalanceBean>() {
                @Override
                public void onNext(BalanceBean balanceBean) {
                    super.onNext(balanceBean);
                    BalanceBean.DataBean dataBean = balanceBean.data;
                    if (dataBean != null) {
                        // The second argument flags an insufficient balance: need_coin 60 against
                        // platform_balance 50 gives true, and 50 against 50 gives false.
                        payDialog.setCoinBalance(dataBean.platform_balance, dataBean.need_coin > dataBean.platform_balance);
                    }
                }

                @Override
                public void onFail(HttpError error) {
                }
            });
    }

    /**
     * 获取当前充值面额下的可用代金券
     */
    public static void fetchPcCoupon(String originalAmount, CouponSelectDialog.CouponSelectListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        // status "0" is sent together with the original amount when asking for coupons.
        params.put("status", "0");
        params.put("original_amount", originalAmount);
        DomainConfig.getApi().getPcCoupon(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<CouponBean>() {
                @Override
                public void onNext(CouponBean couponBean) {
                    super.onNext(couponBean);
                    if (couponBean != null && couponBean.data != null) {
                        // A non-empty list is handed over with an empty text, and an empty list
                        // passes null with the placeholder text. Null data or a failure gives no
                        // callback.
                        if (couponBean.data.size() > 0) {
                            listener.onSelected(null, couponBean, "");
                        } else {
                            listener.onSelected(null, null, "暂无可用代金券 >");
                        }
                    }
                }

                @Override
                public void onFail(HttpError error) {
                }
            });
    }

    /**
     * 获取平台币充值档位 - PC渠道支付
     */
    public static void fetchPcRechargeGears(boolean needShowDialog) {
        HashMap<String, String> params = new HashMap<>();
        // Fills the same RechargeDialog fields with the same levelCount rule as fetchPayConfig.
        params.put("token", MMKVUtils.getToken());
        DomainConfig.getApi().getPcRechargeGears(params)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<PcRechargeGearsBean>() {
                @Override
                public void onNext(PcRechargeGearsBean pcRechargeGearsBean) {
                    super.onNext(pcRechargeGearsBean);
                    PcRechargeGearsBean.DataBean dataBean = pcRechargeGearsBean.data;
                    LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(pcRechargeGearsBean));
                    if (dataBean != null) {
                        PcRechargeGearsBean.DataBean.PlatformBean platform = dataBean.platform;
                        if (platform != null) {
                            RechargeDialog.levelList = platform.charge_item;
                            RechargeDialog.notifyUrl = platform.notify_url;

                            RechargeDialog.levelCount = platform.is_platform_coin;
                            if (RechargeDialog.levelCount == 0) {
                                RechargeDialog.levelCount = 0;
                            } else if (RechargeDialog.levelCount == 1) {
                                if (platform.is_pay_platform_coin2 == 1) {
                                    RechargeDialog.levelCount = 1;
                                } else {
                                    RechargeDialog.levelCount = platform.balance > 0 ? 1 : 0;
                                }
                            }
                        }

                        PcRechargeGearsBean.DataBean.Coupon coupon = dataBean.coupon;
                        if (coupon != null) {
                            RechargeDialog.couponVisible = coupon.is_coupon == 1;
                        }
                        // The dialog opens only when asked and when the response carried data;
                        // failures use the base handling.
                        if (needShowDialog) {
                            RechargeDialog.showOnMainThread();
                        }
                    }
                }
            });
    }

    /**
     * 重置密码
     */
    public static void resetPassword(Activity mActivity, String phone, String captcha, String newPwd, String rePwd, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("app_id", Constants.APP_ID);
        map.put("time", timestamp);
        map.put("phone", phone);
        map.put("captcha", captcha);
        // Both new passwords are sent as MD5 hashes and are covered by the sorted signature with
        // phone and captcha.
        map.put("new_pwd", MD5Util.md5Encode(newPwd));
        map.put("re_pwd", MD5Util.md5Encode(rePwd));
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show(mActivity);

        DomainConfig.getApi().resetUserPassword(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 设备号找回账号
     */
    public static void findAccountByDevice(Activity mActivity, BaseHttpListener<FindAccountWithDeviceBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Signed with app id, time and device identifiers only; no token is sent.
        map.put("app_id", Constants.APP_ID);
        map.put("time", timestamp);
        map.put("imei", Constants.IMEI);
        map.put("imei2", Constants.IMEI2);
        map.put("oaid", Constants.OAID);
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show(mActivity);

        DomainConfig.getApi().findAccountWithDevice(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 注销账号
     */
    public static void accountLogOff(String realname, String idcard) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("realname", realname);
        map.put("idcard", idcard);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        DomainConfig.getApi().accountLogOff(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onFail(HttpError error) {
                    // Failure uses handleFail with true, unlike the false used elsewhere in this
                    // class.
                    super.handleFail(error, true);
                }

                @Override
                public void onNext(BaseHttpResult baseHttpResult) {
                    super.onNext(baseHttpResult);
                    ToastUtil.toast("注销成功");
                    // On success a toast is shown and the local logout uses reason 5.
                    LoginManager.logoutWithReason(5);
                }
            });
    }

    /**
     * 查询删除账号信息
     */
    public static void queryDeleteAccount(String realname, String idcard, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Same fields as accountLogOff, but only a query; the result goes to the caller's
        // listener.
        map.put("token", MMKVUtils.getToken());
        map.put("realname", realname);
        map.put("idcard", idcard);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        DomainConfig.getApi().deleteAccountQuery(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 邀请绑定
     */
    public static void inviteBind() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        // Sends Constants.INVITE_ID together with the stored token.
        map.put("invite_id", Constants.INVITE_ID);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        DomainConfig.getApi().inviteBind(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<BindInfoBean>() {
                @Override
                public void onNext(BindInfoBean bindInfoBean) {
                    super.onNext(bindInfoBean);
                    // extra_info goes to the share callback whenever data is present, whatever the
                    // bind result.
                    if (AwSDK.shareExtraInfoCallBack != null && bindInfoBean.data != null)
                        AwSDK.shareExtraInfoCallBack.onSuccessResult(bindInfoBean.data.extra_info);
                    // A bind_result of "1" also saves an app_share_bind event that carries the
                    // inviter id.
                    if (bindInfoBean.data != null && bindInfoBean.data.bind_result.equals("1")) {
                        EventData.EventsBean eventsBean = new EventData.EventsBean();
                        eventsBean.event = "app_share_bind";
                        eventsBean.properties.put("inviter_id", Constants.INVITE_ID);
                        MMKVUtils.saveEventData(eventsBean);
                    }
                }
            });
    }

    /**
     * 生成分享
     */
    public static void inviteShare(final String shareType, String copyText, String extraInfo) {
        HashMap<String, String> map = new HashMap<>();
        // The share record is requested even when shareType is empty; the type is checked only
        // after the response arrives.
        map.put("token", MMKVUtils.getToken());
        map.put("extra_info", extraInfo);
        DomainConfig.getApi().inviteShare(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<ShareInfoBean>() {
                @Override
                public void onNext(ShareInfoBean shareInfoBean) {
                    super.onNext(shareInfoBean);
                    if (Kits.Empty.check(shareType)) return;

                    // The caller's copyText wins; otherwise the server's content is copied when
                    // present.
                    if (!Kits.Empty.check(copyText)) {
                        Kits.App.copyClipboard(AwSDK.mActivity, copyText);
                    } else if (!Kits.Empty.check(shareInfoBean.data)
                        && !Kits.Empty.check(shareInfoBean.data.content)) {
                        Kits.App.copyClipboard(AwSDK.mActivity, shareInfoBean.data.content);
                    }

                    switch (shareType) {
                        case "weixin":
                            // With no app id yet, shareToWeChat fetches one and then shares text;
                            // otherwise the text share happens directly.
                            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                                shareToWeChat(AwSDK.mActivity, "share_text");
                            } else {
                                WeChatLogin.shareText();
                            }
                            break;
                        case "weibo":
                            // The other two types just start the named app by package and
                            // activity.
                            Kits.App.startApplication(AwSDK.mActivity, "com.sina.weibo", "com.sina.weibo.SplashActivity", ResourceUtil.getString("aw_sina_weibo"));
                            break;
                        case "qq":
                            Kits.App.startApplication(AwSDK.mActivity, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                            break;
                    }
                }
            });
    }

    /**
     * 登录前公告
     */
    public static void fetchNoticeBeforeLogin(BaseHttpListener<NoticeBeforeLoginBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Unsigned and sent before login, so it carries app and version data but no token.
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", ChannelManage.channelId);
        map.put("package_name", DeviceUtil.getPackageName());
        map.put("app_ver", Kits.Package.getVersionName());
        map.put("app_code", Kits.Package.getVersionCode() + "");
        map.put("sdk_ver", "3.4.8");

        DomainConfig.getLoginApi().noticeBeforeLogin(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(listener);
    }

    /**
     * 申请签约
     */
    public static void applyContract(PayData payData) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        // Built from HttpUtil.getBaseParamsMap plus the order fields and the token, then signed.
        Map<String, String> map = HttpUtil.getBaseParamsMap();
        map.put("amount", payData.amount);
        map.put("amount_unit", payData.amount_unit);
        map.put("item_id", payData.goodsId);
        map.put("item_name", payData.goodsName);
        map.put("ext", payData.ext);
        map.put("notify_url", payData.notify_url);
        map.put("site_uid", payData.site_uid);
        map.put("out_trade_no", payData.orderNum);
        map.put("token", MMKVUtils.getToken());
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));

        DomainConfig.getPayApi().applyContract(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<ApplyContractBean>() {
                @Override
                public void onNext(ApplyContractBean applyContractBean) {
                    super.onNext(applyContractBean);
                    if (applyContractBean.data != null) {
                        // The order number is stored only when a jump URL is present, and then the
                        // web pay page opens with the updated payData.
                        if (applyContractBean.data.jump_url != null) {
                            payData.setSdkOrderNum(applyContractBean.data.order_no);
                            WebPayActivity.start(AwSDK.mActivity, applyContractBean.data.jump_url, payData);
                        }
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                }
            });
    }

    /**
     * 获取用户游戏数据
     */
    public static void getUserGameData() {
        HashMap<String, String> map = new HashMap<>();
        // The result's data is forwarded to the game through AwSDKNotifier as received.
        map.put("token", MMKVUtils.getToken());
        map.put("app_id", Constants.APP_ID);
        DomainConfig.getApi().getUserGameData(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<GameDataBean>() {
                @Override
                public void onNext(GameDataBean gameDataBean) {
                    super.onNext(gameDataBean);
                    AwSDKNotifier.notifyGameUserInfo(gameDataBean.data);
                }

                @Override
                public void onFail(HttpError error) {
                    super.handleFail(error, false);
                }
            });
    }

    /**
     * 保存用户游戏数据
     */
    public static void saveUserGameData(String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("app_id", Constants.APP_ID);
        map.put("data", data);
        // Only failure is overridden; success is handled by the base listener alone.
        DomainConfig.getApi().saveUserGameData(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onFail(HttpError error) {
                    super.handleFail(error, false);
                }
            });
    }

    /**
     * 获取游戏配置数据
     */
    public static void getGameConfigData(String gameId) {
        HashMap<String, String> map = new HashMap<>();
        // Keyed by game_id and token, without app_id.
        map.put("token", MMKVUtils.getToken());
        map.put("game_id", gameId);
        DomainConfig.getApi().getGameConfigData(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<GameDataBean>() {
                @Override
                public void onNext(GameDataBean gameDataBean) {
                    super.onNext(gameDataBean);
                    AwSDKNotifier.notifyGameConfigInfo(gameDataBean.data);
                }

                @Override
                public void onFail(HttpError error) {
                    super.handleFail(error, false);
                }
            });
    }

    /**
     * 保存游戏配置数据
     */
    public static void saveGameConfigData(String gameId, String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("game_id", gameId);
        map.put("data", data);
        DomainConfig.getApi().saveGameConfigData(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onFail(HttpError error) {
                    super.handleFail(error, false);
                }
            });
    }

    /**
     * 兑换游戏道具
     */
    public static void exchangeGameProp(String paramValue) {
        HashMap<String, String> map = new HashMap<>();
        // Success forwards the result data to the game; failure has no override here.
        map.put("token", MMKVUtils.getToken());
        map.put("app_id", Constants.APP_ID);
        map.put("param", paramValue);
        DomainConfig.getApi().exchangeGameProp(map)
            .compose(HttpClientManager.applyResponseCheck())
            .compose(HttpClientManager.applySchedulers())
            .subscribeWith(new BaseHttpListener<GameDataBean>() {
                @Override
                public void onNext(GameDataBean gameDataBean) {
                    super.onNext(gameDataBean);
                    AwSDKNotifier.notifyExchangeGameProp(gameDataBean.data);
                }
            });
    }
}
