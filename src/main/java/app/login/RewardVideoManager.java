/*
 * Drives rewarded video ads through the ad SDK. initSdkAndLoad asks for phone-state permission,
 * then inits and starts the SDK. loadRewardAd maps a caller's ad code through
 * Constants.CONFIG_AD_IDS and loads that ad, and showRewardAd plays it. The static fields hold the
 * current ad for every caller and are cleared by resetAdState on error, skip, close or a valid
 * reward. Outcomes reach AwSDK.awAdListener through the notify methods, which the report methods
 * wrap. Rewarded shows are also saved as event data and sent through ReportClient.
 */
package app.login;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import app.report.ReportClient;

import java.util.List;
import java.util.Map;

public class RewardVideoManager {

    /**
     * Set true only in the SDK start success callback. initSdkAndLoad uses it to skip
     * re-initialising, and loadRewardAd uses it to defer loading.
     */
    public static boolean sdkStarted = false;

    /**
     * Holds the resolved id from CONFIG_AD_IDS of the loaded ad, not the caller's code, so later
     * loads can compare against it.
     */
    public static String adId;
    /**
     * level and adPlace are also written before SDK start, so the deferred load in initSdkAndLoad
     * can read them back.
     */
    public static String level;
    public static String adPlace;
    // set once a reward video has been loaded and is ready to be shown
    public static boolean rewardCached;
    /**
     * Reused for further loads of the same id. reportEcpm does nothing while it is null.
     */
    public static TTAdNative mTTAdNative;
    public static TTRewardVideoAd mRewardVideoAd;

    /**
     * Queues a load event in local storage. The account is empty when there is no stored user or
     * the account is empty.
     */
    public static void reportLoadAdEvent(String adcode) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        properties.put("account", userInfo == null || Kits.Empty.check(userInfo.account) ? "" : userInfo.account);
        properties.put("post_time", System.currentTimeMillis());
        properties.put("", adcode);
        properties.put("channel_id", ChannelManage.channelId);
        MMKVUtils.saveEventData(eventsBean);
    }

    public static TTAdConfig getAdConfig(String appId, String appName) {
        return buildAdConfig(appId, appName);
    }

    /**
     * Each call builds a fresh config with mediation on, texture view off and multi-process
     * support.
     */
    public static TTAdConfig buildAdConfig(String appId, String appName) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .useTextureView(false)
                .useMediation(true)
                .supportMultiProcess(true)
                .build();
    }

    /**
     * After this the next loadRewardAd creates a new loader and loads again, and showRewardAd does
     * nothing because rewardCached is false.
     */
    public static void clearAdState() {
        mTTAdNative = null;
        adId = "";
        level = "";
        adPlace = "";
        rewardCached = false;
        mRewardVideoAd = null;
    }

    /**
     * Like the other notify methods, this logs and then forwards only when a listener is
     * registered. Otherwise the event is dropped after logging.
     */
    public static void notifyVideoError(String msg) {
        LogTool.d("callVideoError:" + msg);

        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(msg);
        }
    }

    public static void playRewardAd(Activity activity) {
        showRewardAd(activity);
    }

    public static void notifyLoadSuccess() {
        LogTool.d("callLoadSuccess:");

        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess();

        }
    }

    /**
     * With a null activity and an empty ad code this only starts the SDK, or reports init success
     * if it has already started. No ad is loaded.
     */
    public static void loadDefaultRewardAd() {
        initSdkAndLoad(null, "", false);
    }

    public static void reportVideoClosed() {
        notifyVideoClosed();
    }

    public static void reportLoadSuccess() {
        notifyLoadSuccess();
    }

    public static void reportVideoError(String msg) {
        notifyVideoError(msg);
    }

    public static void reportVideoStart() {
        notifyVideoStart();
    }

    public static void notifyInitFailed(String msg) {
        LogTool.d("callInitFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initFailed(msg);

        }
    }

    /**
     * Saves an event with the show ecpm and network name when the mediation manager has them, plus
     * place, id and level, then sends the show report. Any exception is caught and only logged,
     * including a non-numeric level failing parseInt, and then the show report is skipped too.
     */
    public static void reportEcpm() {
        try {
            if (mTTAdNative != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "";
                Map<String, Object> properties = eventsBean.properties;
                if (mRewardVideoAd != null && mRewardVideoAd.getMediationManager() != null) {
                    MediationBaseManager mediationManager = mRewardVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo netValue = mediationManager.getShowEcpm();
                        if (netValue != null) {
                            LogTool.d("" + netValue.getEcpm());
                            LogTool.d("" + netValue.getSdkName());

                            properties.put("", netValue.getEcpm());
                            properties.put("", netValue.getSdkName());
                        }
                    }
                }
                properties.put("ad_place", RewardVideoManager.adPlace);
                properties.put("", RewardVideoManager.adId);
                // a load without a level reports none
                if (!Kits.Empty.check(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                MMKVUtils.saveEventData(eventsBean);
                reportAdShow();
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + adPlace);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }

    }

    public static boolean setSdkStarted(boolean sdkStarted) {

        RewardVideoManager.sdkStarted = sdkStarted;
        return sdkStarted;
    }

    /**
     * Steps, in order: read the app id from manifest meta-data, skip if already started, request
     * permission, init, start. Only start success triggers a load. load true means load only;
     * false means show as soon as loaded.
     */
    public static void initSdkAndLoad(Activity activity, String adCode, boolean load) {
        String appId = Kits.Package.getAppMetaData("AW_CHANNEL_AD_APP_ID");

        // A missing id or "0" is reported as a load failure, not an init failure.
        if (Kits.Empty.check(appId) || appId.equals("0")) {
            RewardVideoManager.notifyLoadFailed("");
            return;
        }
        // Already started: reports init success and returns without loading. loadRewardAd calls
        // this method only before start.
        if (sdkStarted) {
            RewardVideoManager.notifyInitSuccess();
            return;
        }

        XXPermissions.with(AwSDK.mActivity)
                .permission("android.permission.READ_PHONE_STATE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        try {
                            Application application = AwSDK.mApplication;
                            PackageManager packageManager = application.getPackageManager();
                            // The app label becomes the config's app name. A NameNotFoundException
                            // is reported as a load failure.
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                            String appName = (String) application.getApplicationContext().getPackageManager().getApplicationLabel(appInfo);
                            TTAdConfig config = getAdConfig(appId, appName);
                            TTAdSdk.init(AwSDK.mActivity, config);
                            TTAdSdk.start(new TTAdSdk.Callback() {
                                @Override
                                public void success() {
                                    LogTool.d("");
                                    // marked ready and loaded only once the ad SDK has started
                                    setSdkStarted(true);
                                    onSdkReady();
                                    // With an empty code the SDK is only started.
                                    if (!Kits.Empty.check(adCode)) {
                                        loadRewardAd(activity, adCode, getLevel(), load, getAdPlace());
                                    }
                                }

                                @Override
                                public void fail(int code, String msg) {
                                    LogTool.d("" + code + " msg:" + msg);
                                    reportInitFailure(msg);
                                }
                            });
                        } catch (PackageManager.NameNotFoundException e) {
                            LogTool.e(e);
                            reportLoadFailure("");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // A denial leaves sdkStarted false, so the next call requests permission
                        // again.
                        reportInitFailure("用户没有授权");
                    }
                });
    }

    /**
     * Example: code "x" maps to some id. If that id is already loaded and cached, load true just
     * reports success and load false shows it. Otherwise a load is requested and its callback
     * reports, then shows when load is false.
     */
    public static void loadRewardAd(Activity activity, String adCode, String level, boolean load, String adPlace) {
        if (Kits.Empty.check(adCode)) {
            notifyLoadFailed("");
            return;
        }
        if (!sdkStarted) {
            // initSdkAndLoad loads with getLevel() / getAdPlace() once the SDK is ready
            setLevel(level);
            setAdPlace(adPlace);
            initSdkAndLoad(activity, adCode, load);
            return;
        }
        // An empty id map, or a code with no id, is reported as a load failure.
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            notifyLoadFailed("");
            return;
        }
        String aid = Constants.CONFIG_AD_IDS.get(adCode);
        if (Kits.Empty.check(aid)) {
            notifyLoadFailed("");
            return;
        }
        // the requested ad is already loaded: report it or show it right away
        if (mTTAdNative != null && !Kits.Empty.check(adId) && adId.equals(aid) && rewardCached) {
            if (load) {
                notifyLoadSuccess();
                return;
            }
            showRewardAd(activity);
            return;
        }
        // A new loader is created when there is none or the last loaded id differs. The same id
        // keeps the existing loader.
        if (mTTAdNative == null || (!Kits.Empty.check(adId) && !adId.equals(aid))) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(AwSDK.mActivity);
        }
        // The orientation value follows Constants.IS_LANDSCAPE.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(aid)
                .setOrientation(Constants.IS_LANDSCAPE ? 2 : 1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle", "pangleRewardCustomData") // Pangle
                        .setExtraObject("", "gdtRewardCustomData") // GDT
                        .setExtraObject("baidu", "baiduRewardCustomData") // Baidu
                        .setExtraObject("sigmob", "sigmobRewardCustomData") // Sigmob
                        .build())
                .build();
        // The load event is queued before the request, so failed loads are recorded too.
        reportLoadAdEvent(aid);

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogTool.d(code + "----" + "" + ">" + msg + "----> adid:" + aid);
                // A failed load clears all ad state, including any ad that was cached before.
                RewardVideoManager.resetAdState();
                RewardVideoManager.reportLoadFailure(msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                LogTool.d("");
                // Everything is stored before rewardCached is set, since the fast path in
                // loadRewardAd and showRewardAd check these fields.
                RewardVideoManager.setAdId(aid);
                RewardVideoManager.setLevel(level);
                RewardVideoManager.setAdPlace(adPlace);
                RewardVideoManager.setRewardCached(true);
                RewardVideoManager.setRewardVideoAd(rewardVideoAd);
                RewardVideoManager.reportLoadSuccess();
                if (load) {
                    return;
                }
                RewardVideoManager.playRewardAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
                LogTool.d("onRewardVideoCached1");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                LogTool.d("onRewardVideoCached2");
            }
        });
        LogTool.d("");
    }

    /**
     * Does nothing unless an ad is cached and present, and it registers a fresh listener on every
     * show. Start is notified on show. Completion only clears rewardCached. A valid reward sends
     * reports, notifies and resets. Close notifies and resets. Error notifies and resets. Skip
     * resets without notifying.
     */
    public static void showRewardAd(Activity activity) {
        if (!rewardCached)
            return;

        if (mRewardVideoAd != null) {
            mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogTool.d("onRewardedAdShow");

                    RewardVideoManager.reportVideoStart();

                }

                @Override
                public void onAdVideoBarClick() {
                    LogTool.d("onRewardClick");
                }

                @Override
                public void onAdClose() {
                    LogTool.d("onRewardedAdClosed");
                    RewardVideoManager.reportVideoClosed();
                    RewardVideoManager.resetAdState();
                }

                @Override
                public void onVideoComplete() {
                    LogTool.d("onVideoComplete");
                    // the reward may still arrive and report this ad: it is only marked played here,
                    // onAdClose clears the state
                    RewardVideoManager.setRewardCached(false);
                }

                @Override
                public void onVideoError() {
                    LogTool.d("");
                    RewardVideoManager.reportVideoError("");
                    RewardVideoManager.resetAdState();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    LogTool.d("onRewardVerify");
                }

                // A skip clears the ad without telling the listener.
                @Override
                public void onSkippedVideo() {
                    LogTool.d("onSkippedVideo");
                    RewardVideoManager.resetAdState();
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    LogTool.d("onRewardArrived : isRewardValid:" + isRewardValid);
                    // reportEcpm must run before resetAdState, because it reads the loader, the
                    // ad, the id, the place and the level that the reset clears.
                    if (isRewardValid) {
                        RewardVideoManager.reportEcpm();
                        RewardVideoManager.reportRewardVerify();
                        RewardVideoManager.resetAdState();
                    }
                }
            });
            mRewardVideoAd.showRewardVideoAd(activity);
            LogTool.d("");
        }
    }

    public static void notifyLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(msg);

        }
    }

    public static void reportInitFailure(String msg) {
        notifyInitFailed(msg);
    }

    public static void reportLoadFailure(String msg) {
        notifyLoadFailed(msg);
    }

    /**
     * This setter and the ones below it return their argument.
     */
    public static String setLevel(String level) {
        RewardVideoManager.level = level;
        return level;
    }

    public static String setAdId(String adId) {
        RewardVideoManager.adId = adId;
        return adId;
    }

    public static String setAdPlace(String adPlace) {
        RewardVideoManager.adPlace = adPlace;
        return adPlace;
    }

    public static String getLevel() {
        return level;
    }

    public static String getAdPlace() {
        return adPlace;
    }

    public static void onSdkReady() {
        notifyInitSuccess();
    }

    public static boolean setRewardCached(boolean rewardCached) {
        RewardVideoManager.rewardCached = rewardCached;

        return rewardCached;
    }

    public static void notifyRewardVerify() {
        LogTool.d("callRewardVerify()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onRewardVerify();
        }
    }

    public static void reportRewardVerify() {
        notifyRewardVerify();
    }

    public static void notifyVideoClosed() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed();
        }
    }

    /**
     * Sent only from reportEcpm, so a show is reported only after a valid reward. The platform is
     * filled only when the mediation manager has a show ecpm.
     */
    public static void reportAdShow() {
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = adId;
        adReportData.ad_type = "0";
        if (mRewardVideoAd != null) {
            MediationBaseManager mediationManager = mRewardVideoAd.getMediationManager();
            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
            if (showEcpm != null) {
                adReportData.ad_platform = String.valueOf(showEcpm.getSdkName());
            }
        }
        adReportData.action_type = "show";
        adReportData.status = 1;
        adReportData.ad_place = adPlace;
        ReportClient.reportAd(adReportData);
    }

    /**
     * Called on load error, video error, skip, close and valid reward.
     */
    public static void resetAdState() {
        clearAdState();
    }

    public static void notifyVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart();

        }

    }

    public static void notifyInitSuccess() {
        LogTool.d("callInitSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initSuccess();

        }
    }

    public static TTRewardVideoAd setRewardVideoAd(TTRewardVideoAd rewardVideoAd) {
        mRewardVideoAd = rewardVideoAd;
        return rewardVideoAd;
    }
}
