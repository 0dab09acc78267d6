/*
 * Runs the startup chain: fetch the pre-login notice, request runtime permissions, then
 * startSplash initializes SDK services. A notice of type 1 shows an exit dialog and stops the
 * chain; a failed fetch or any other result goes on to the permission request. A refusal is
 * stored, so later launches skip the request and start without the permission-dependent steps.
 */
package com.beldano.sdk.util;

import android.app.Activity;

import app.notice.queue.SdkRequests;

import app.network.HttpError;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.util.List;

import app.dialog.ExitHintDialog;
import app.dialog.SplashAdDialog;

import app.login.RewardVideoManager;
import app.login.OneKeyLoginManager;

import app.report.ReportClient;

public class PermissionsUtil {
    /**
     * Set to true by startSplash whatever the grant result, so it marks that the permission step
     * finished, not that permissions were granted.
     */
    public static boolean hasPermission; //是否已设置权限

    /**
     * Mutable: getPermission replaces it with a two-permission array for one channel type.
     */
    public static String[] PERMISSIONS_ALL = {
            //手机识别码
            "android.permission.READ_PHONE_STATE"
    };

    public static void initPermission(Activity activity) {
        SdkRequests.fetchNoticeBeforeLogin(new BaseHttpListener<NoticeBeforeLoginBean>() {
            @Override
            public void onFail(HttpError error) {
                handleFail(error, false);
                // A failed notice fetch does not block startup.
                getPermission(activity);
            }

            @Override
            public void onNext(NoticeBeforeLoginBean result) {
                super.onNext(result);
                if (result != null && result.data != null) {
                    NoticeBeforeLoginBean.DataBean data = result.data;
                    // Type 1 blocks entry: only the dialog is shown and getPermission is never
                    // called, so the splash doesn't start.
                    if (data.notice_type == 1) {
                        // 禁止进入，弹窗提示
                        final ExitHintDialog dialog = new ExitHintDialog();
                        dialog.showMessage(data.title, data.content);
                    } else {
                        getPermission(activity);
                    }
                } else {
                    getPermission(activity);
                }
            }
        });
    }

    private static void getPermission(Activity activity) {
        // A stored earlier refusal skips the system request and starts without the device-ID and
        // ad steps.
        if (MMKVUtils.isRejectPermission()) {
            startSplash(false);
            return;
        }
        // equals is called on channelType, so it must be set before this runs; for this channel
        // storage write permission is requested as well.
        if (ChannelManage.channelType.equals("tencent")) {
            PERMISSIONS_ALL = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        XXPermissions.with(activity)
                .permission(PERMISSIONS_ALL)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // Starts with the device-ID steps whether or not all requested permissions
                        // were granted.
                        startSplash(true);
                        MMKVUtils.saveEventData("app_authorization_request_agree");
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        startSplash(false);
                        MMKVUtils.saveEventData("app_authorization_request_refuse");
                        // Storing the refusal makes getPermission skip the request on later
                        // launches.
                        MMKVUtils.setRejectPermission();
                    }
                });
    }

    public static void startSplash(boolean isPermission) {
        hasPermission = true;
        // 初始化邀请码
        Constants.INVITE_ID = DeviceCodePresent.getAwConfigValue(AwSDK.mApplication, "inviteId");
        AwSDKNotifier.notifyAwPrivacy(true);
        // Device identifiers and the default reward ad load only when the permission step
        // succeeded.
        if (isPermission) {
            // The advertising ID lookup runs on the network executor; an empty value or one
            // starting with eight zeros is stored as an empty string.
            AppExecutors.getInstance().networkIO().execute(() -> {
                Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
                LogTool.e("adid:" + Constants.ADID);
                if (Kits.Empty.check(Constants.ADID) || Constants.ADID.startsWith("00000000")){
                    Constants.ADID="";
                }
            });
            DeviceCodePresent.initOaid(AwSDK.mActivity);//设置oaid
            DeviceCodePresent.loadImei(); //获取imei
            RewardVideoManager.loadDefaultRewardAd(); //默认广告加载
        }
        OneKeyLoginManager.startOneKeyLogin(); //一键登录/本机登录
        ChannelManage.initTouTiao(); //头条初始化
        ChannelManage.initKs();
        if (!Constants.IS_YLH_PACKAGE)
            ChannelManage.initTencent();//腾讯初始化
        ChannelManage.handleBaiduPermission();  //百度更新权限
        // Activation reporting runs 1 s later on the main looper, after the channel
        // initializations above.
        MainLooper.getInstance().postDelayed(ChannelManage::activateReport, 1000L); //激活上报
        eventStartUpReport();//启动通用事件上报
        ReportClient.init();  //事件上报对象初始化
        SplashAdDialog.startSplash();//创建splash
    }

    private static void eventStartUpReport() {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "sys.startup";
        // The event is saved before the flag is cleared, so the first launch reports first_startup
        // as 1 and later launches report 0.
        eventsBean.properties.put("first_startup", MMKVUtils.isNeedFirstStartReport() ? 1 : 0);
        MMKVUtils.saveEventData(eventsBean);
        MMKVUtils.setNoFirstStartReport();
    }

}
