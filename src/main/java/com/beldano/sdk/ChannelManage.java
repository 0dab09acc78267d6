/*
 * Reads ad-channel settings from the app's manifest metadata, starts the matching attribution SDK
 * (Tencent GDT, ByteDance AppLog, Baidu or Kuaishou), and forwards activation, register, login,
 * page lifecycle and payment events to it. All state sits in public static fields: init() must run
 * first to fill channelType, channelId, appId and appName, and then the initializer whose channel
 * matches sets isInit. Most report methods return early while isInit is false. IS_SDK_REPORT gates
 * every public method. Register, login and pay reports also queue an "ad_report" event through
 * centerReport and MMKVUtils.saveEventData, whether or not the switch has a case for the channel.
 */
package com.beldano.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道工具类，支持腾讯广点通、字节头条、百度、快手
 */
public class ChannelManage {

    // 渠道类型：tencent,kuaishou,toutiao,baidu
    public static String channelType;
    //渠道标识id
    public static String channelId;
    //渠道appId
    public static String appId;
    //渠道appName（腾讯为行为数据源id，百度为密钥）
    public static String appName;

    //注册渠道id
    public static String regChannelId;

    // 是否初始化SDK
    public static volatile boolean isInit = false;

    //腾讯是否激活过
    public static volatile boolean TENCENT_IS_ACTIVATE = false;
    //是否是SDK上报配置
    public static volatile boolean IS_SDK_REPORT = true;

    /**
     * A metadata value of "0" for channel type or app id means unset and becomes an empty string,
     * which every Kits.Empty.check guard later treats as no channel. appName is taken as is, with
     * no "0" handling. regChannelId starts as a copy of channelId.
     */
    public static void init(){
        LogTool.e("");
        channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
        regChannelId = channelId;
        channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");
        if(channelType.equals("0")){
            channelType = "";
        }
        appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
        if(appId.equals("0")){
            appId = "";
        }
        appName = Kits.Package.getAppMetaData("AW_USER_ACTION_SET_ID");
    }

    /**
     * Only Tencent and Toutiao have a user id cleared on logout. Baidu and Kuaishou keep whatever
     * they hold.
     */
    public static void channelResetUser(){
        if(!IS_SDK_REPORT)return;
        if(!isInit)return;
        if(Kits.Empty.check(channelType))return;
        Log.d(LogTool.TAG_PUBLIC,"渠道用户登出");
        switch (channelType){
            case "tencent":
                GDTAction.setUserUniqueId(null);
                break;
            case "toutiao":
                AppLog.setUserUniqueID(null);
                break;
        }
    }

    /*===============================渠道工具===========================*/

    /**
     * 初始化腾讯广点通
     */
    public static void initTencent(){
        // Like each initializer, this one returns unless channelType names its own channel, so
        // only the configured channel's SDK starts and sets isInit.
        if(!IS_SDK_REPORT)return;
        if(Kits.Empty.check(channelType))return;
        if(!channelType.equals("tencent"))return;
        Log.d(LogTool.TAG_PUBLIC,"腾讯广点通 --> " +"渠道appId:"+appId+"，渠道标识id:"+channelId+"，行为数据源id:"+appName);

        GDTAction.init(AwSDK.mApplication, appName, appId, channelId);
        isInit = true;
    }

    /**
     * 初始化百度广告
     */
    public static void initBaidu(){
        if(!IS_SDK_REPORT)return;
        if(Kits.Empty.check(channelType))return;
        if(!channelType.equals("baidu"))return;
        // Baidu needs both appId and appName (its key). appId is parsed as a long, so a
        // non-numeric value throws NumberFormatException here before isInit is set.
        if(Kits.Empty.check(appId)||Kits.Empty.check(appName))return;
        Log.d(LogTool.TAG_PUBLIC,"百度营销 --> " +"渠道appId:"+appId+"，渠道标识id:"+channelId);
        BaiduAction.setPrintLog(LogTool.isDebug);
        BaiduAction.enableClip(false);
        BaiduAction.init(AwSDK.mApplication, Long.parseLong(appId), appName);
        BaiduAction.setActivateInterval(AwSDK.mApplication, 7);
        //合规
        BaiduAction.setPrivacyStatus(0);
        isInit = true;
    }

    /**
     *  初始化字节跳动广告
     */
    public static void initTouTiao(){
        if(!IS_SDK_REPORT)return;
        if(Kits.Empty.check(channelType))return;
        if(!channelType.equals("toutiao"))return;
        Log.d(LogTool.TAG_PUBLIC,"头条渠道 --> " +"appId:"+appId+"，渠道标识id:"+channelId);
        // AppLog takes appId and channelId directly. The config disables IMEI collection and turns
        // on auto start, so no separate start call is made.
        final InitConfig config = new InitConfig(appId, channelId);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        config.setLogEnable(LogTool.isDebug);
        AppLog.init(AwSDK.mApplication, config);
        isInit = true;
    }

    /**
     * 初始化快手广告
     */
    public static void initKs(){
        if(!IS_SDK_REPORT)return;
        if(Kits.Empty.check(channelType))return;
        if(!channelType.equals("kuaishou"))return;
        Log.d(LogTool.TAG_PUBLIC,"快手 --> " +"渠道appId:"+appId+"，渠道标识id:"+channelId+"，appName:"+appName);
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(AwSDK.mApplication).setAppId(appId)
                .setAppName(appName).setAppChannel(channelId) // 渠道号
                .setEnableDebug(LogTool.isDebug) // 调试模式下输出SDK日志
                .build());
        isInit = true;
    }


    /**
     * 激活时SDK上报
     */
    public static void activateReport(){
        // Only Tencent and Kuaishou get an activation call. For Toutiao and Baidu this method only
        // logs.
        if(!IS_SDK_REPORT)return;
        if(!isInit)return;
        if(Kits.Empty.check(channelType))return;
        Log.d(LogTool.TAG_PUBLIC,"启动激活渠道类型：" +channelType+"，渠道appId:"+appId+"，渠道标识id:"+channelId);
        if("tencent".equals(channelType)){
            tencentReportStart();
        }else if("kuaishou".equals(channelType)){
            TurboAgent.onAppActive();
        }
    }

    /**
     * Logs START_APP only after TENCENT_IS_ACTIVATE has been set to true and when IS_YLH_PACKAGE
     * is off. Because onResume also calls this, the action can be logged on every resume, not only
     * at launch.
     */
    private static void tencentReportStart(){
        if(!TENCENT_IS_ACTIVATE)return;
        if(Constants.IS_YLH_PACKAGE)return;
        GDTAction.logAction("START_APP");
    }

    /**
     * SDK 注册时 上报
     * @param registerType
     */
    public static void registerChannelReport(String registerType){
        if(!IS_SDK_REPORT)return;
        // For an IS_YLH_PACKAGE build, Tencent is started lazily here if nothing was initialized.
        // In every other case an uninitialized state ends the report.
        if(!isInit && Constants.IS_YLH_PACKAGE){
            initTencent();
        }else{
            if(!isInit)return;
        }
        if(Kits.Empty.check(channelType))return;
        LoginResultBean.DataBean mUserBean = MMKVUtils.getUserInfo();
        Log.d(LogTool.TAG_PUBLIC,"注册成功上报渠道 awSdkChannelType:" +channelType+"，registerType："+registerType);
        //中心上报
        centerReport(null,"",0,channelType,"register");
        switch (channelType){
            case "tencent":
                //设置登录用户id
                if(mUserBean!=null && !Kits.Empty.check(mUserBean.account))
                    GDTAction.setUserUniqueId(mUserBean.account);
                // In IS_YLH_PACKAGE builds START_APP is logged at registration instead, since
                // tencentReportStart skips those builds.
                if(Constants.IS_YLH_PACKAGE)
                    GDTAction.logAction("START_APP");
                // IS_YLH_PACKAGE2 suppresses only the register action. The user id and START_APP
                // steps above still run.
                if(!Constants.IS_YLH_PACKAGE2){
                    ActionUtils.onRegister(registerType,true);
                }
                break;
            case "toutiao":
                //应用内注册，success是否注册成功
                if(mUserBean!=null && !Kits.Empty.check(mUserBean.account))
                    AppLog.setUserUniqueID(mUserBean.account);
                GameReportHelper.onEventRegister(registerType,true);
                break;
            // Baidu's register event carries the account as awsdk_userId and is skipped entirely
            // when there is no stored account.
            case "baidu":
                if(mUserBean!=null && !Kits.Empty.check(mUserBean.account)){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("awsdk_userId",mUserBean.account);
                        BaiduAction.logAction("REGISTER",jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "kuaishou":
                TurboAgent.onRegister();
                break;
        }
    }

    /**
     * 登录成功上报渠道
     * @param loginType accountLogin===账号登录   phoneLogin===手机登录
     */
    public static void loginChannelReport(String loginType){
        if(!IS_SDK_REPORT)return;
        // Uses the same lazy Tencent start as the register report.
        if(!isInit && Constants.IS_YLH_PACKAGE){
            initTencent();
        }else{
            if(!isInit)return;
        }
        if(Kits.Empty.check(channelType))return;
        LoginResultBean.DataBean mUserBean = MMKVUtils.getUserInfo();
        //非新用户不再上报登录
        if(mUserBean!=null&&!Kits.Empty.check(mUserBean.account)){
            final long regTime = mUserBean.new_game_user_regtime;
            final long timestamp = System.currentTimeMillis() / 1000L;
            final long regDays = (timestamp - regTime) / 86400;
            if (regDays > Constants.SINCE_RETURN_PERIOD) {
                return;
            }
        }

        Log.d(LogTool.TAG_PUBLIC,"登录成功上报渠道 awSdkChannelType:" +channelType+"，loginType："+loginType);
        //中心上报
        centerReport(null,"",0,channelType,"login");
        // Kuaishou has no login case, so for it only the center report is sent.
        switch (channelType){
            case "tencent":
                //设置登录用户id
                if(mUserBean!=null && !Kits.Empty.check(mUserBean.account))
                    GDTAction.setUserUniqueId(mUserBean.account);
                ActionUtils.onLogin(loginType,true);
                break;
            case "toutiao":
                //应用内登录，success是否登录成功
                if(mUserBean!=null && !Kits.Empty.check(mUserBean.account))
                    AppLog.setUserUniqueID(mUserBean.account);
                GameReportHelper.onEventLogin(loginType,true);
                break;
            case "baidu":
                //登录 上报
                if(mUserBean !=null && !Kits.Empty.check(mUserBean.account)){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("awsdk_userId",mUserBean.account);
                        BaiduAction.logAction("LOGIN",jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 处理百度渠道的读取手机状态权限
     */
    public static void handleBaiduPermission(){
        if(!IS_SDK_REPORT)return;
        if(Kits.Empty.check(channelType))return;
        if(!channelType.equals("baidu"))return;
        // Switches Baidu's privacy status to 1. It then passes the current READ_PHONE_STATE grant
        // state to Baidu in the form of a permission-request result, with 1024 only as the request
        // code carried along. Unlike the report methods, this does not check isInit.
        BaiduAction.setPrivacyStatus(1);
        int reqCode = 1024;
        int code = XXPermissionUtils.isPermissionGranted(AwSDK.mApplication, Manifest.permission.READ_PHONE_STATE) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        int[] grantResults = new int[]{code};
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        BaiduAction.onRequestPermissionsResult(reqCode, permissions, grantResults);
    }

    /**
     * Toutiao and Kuaishou receive the pause. Kuaishou's pause must stay paired with the
     * onPageResume in onResume.
     */
    public static void onPause(Activity mActivity){
        if(!IS_SDK_REPORT)return;
        if(!isInit)return;
        if(Kits.Empty.check(channelType))return;
        switch (channelType){
            case "tencent":
                break;
            case "toutiao":
                AppLog.onPause(mActivity);
                break;
            case "kuaishou":
                LogTool.d("快手onPause");
                TurboAgent.onPagePause(); // 与onPageResume成对使用
                break;
        }
    }

    /**
     * For Tencent, resume goes through tencentReportStart, so it is subject to the same activation
     * and YLH checks.
     */
    public static void onResume(Activity mActivity){
        if(!IS_SDK_REPORT)return;
        if(!isInit)return;
        if(Kits.Empty.check(channelType))return;
        switch (channelType){
            case "tencent":
                tencentReportStart();
                break;
            case "toutiao":
                AppLog.onResume(mActivity);
                break;
            case "kuaishou":
                // Activity恢复时，调用该方法
                LogTool.d("快手onResume");
                TurboAgent.onPageResume();
                break;
        }
    }

    /**
     * SDK 支付成功 上报
     */
    public synchronized static void payChannelReport(PayData mPayData, boolean success, String payTotalPrice){
        // Synchronized, and the stored pay indent acts as a one-shot token. It is cleared only
        // after the success check passes, so a failed payment leaves it in place. A repeated
        // success call for the same order then returns at the null check.
        if(!IS_SDK_REPORT)return;
        if(!isInit)return;
        if(Kits.Empty.check(channelType))return;
        if(MMKVUtils.getPayIndent() == null)return;
        if(!success)return;
        final String payType = mPayData.getPayType();
        Log.d(LogTool.TAG_PUBLIC,"支付成功上报渠道 awSdkChannelType:" +channelType+"，payType："+payType);
        MMKVUtils.savePayIndent(null);
        if(channelType.equals("tencent") || channelType.equals("baidu")){
            //腾讯和百度渠道的价格单位是分
            BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(payTotalPrice));
            payTotalPrice = bigDecimal.multiply(new BigDecimal(100)).toString();
        }
        int amount = getReportAmount(payTotalPrice);
        if(channelType.equals("tencent") || channelType.equals("baidu")){
            // Tencent and Baidu results under 100 fen are multiplied by 100 again, and the PayData
            // is saved as an app_channel_amount_report_failed event. For example, "0.99" becomes
            // 99 and then 9900.
            if(amount<100){
                //不足100分时再乘100，并记录金额上报异常事件
                amount=amount*100;
                EventData.EventsBean mEventsBean = new EventData.EventsBean();
                mEventsBean.event = "app_channel_amount_report_failed";
                mEventsBean.properties.put("data",FastJsonUtils.toJson(mPayData));
                MMKVUtils.saveEventData(mEventsBean);
            }
        }
        //中心上报
        centerReport(mPayData,payType,amount,channelType,"pay");
        switch (channelType){
            case "tencent":
                //购买成功 上报
                ActionUtils.onPurchase(mPayData.goodsType, mPayData.goodsName, mPayData.goodsId,mPayData.goodsNum, payType, mPayData.amount_unit, amount, true);
                break;
            case "toutiao":
                //购买成功,success购买是否成功
                GameReportHelper.onEventPurchase(mPayData.goodsType, mPayData.goodsName, mPayData.goodsId, mPayData.goodsNum, payType, "¥", true, amount);
                break;
            case "baidu":
                //购买成功 上报
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("purchase_money",amount);
                    BaiduAction.logAction("PURCHASE",jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "kuaishou":
                // Kuaishou is paid in yuan from payTotalPrice as a double, not from the integer
                // amount computed above.
                TurboAgent.onPay(Double.parseDouble(payTotalPrice));
                break;
        }
    }

    /**
     * Builds one "ad_report" event holding platform and report_type. Goods, order, pay type, the
     * fixed "¥" currency and amount are added only when PayData is given, which happens only for
     * payments. The event is queued with saveEventData, not sent here.
     */
    private static void centerReport(PayData mPayData,String payType,int amount,String platform,String report_type){
        LogTool.d("platform-"+platform + " --- report_type-"+report_type);
        EventData.EventsBean item = new EventData.EventsBean();
        item.event = "ad_report";
        Map<String, Object> data = item.properties;
        data.put("platform",platform);
        data.put("report_type",report_type);
        if(mPayData!=null){
            data.put("goods_type",mPayData.goodsType);
            data.put("goods_name",mPayData.goodsName);
            data.put("goods_id",mPayData.goodsId);
            data.put("goods_num",mPayData.goodsNum);
            //sdk生成的订单id
            data.put("order_id",mPayData.getSdkOrderNum());
            data.put("pay_type",payType);
            data.put("currency_type","¥");
            data.put("amount",amount);
        }
        MMKVUtils.saveEventData(item);
    }

    /**
     * Keeps only the part before the first dot and parses it when Kits.Empty.isDigitsOnly accepts
     * it. For example, "600.0" gives 600. Empty input, or a whole part such as "-5" or "abc" that
     * fails the digit check, gives 0.
     */
    public static int getReportAmount(String payTotalPrice){
        int amount = 0;
        if(!Kits.Empty.check(payTotalPrice)){
            // 去掉小数点后的部分
            final String s = payTotalPrice.split("\\.")[0];
            if(Kits.Empty.isDigitsOnly(s)) amount = Integer.parseInt(s);
        }
        return amount;
    }
}
