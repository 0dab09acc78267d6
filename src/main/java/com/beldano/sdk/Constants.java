/*
 * Holds the SDK's process-wide settings as public static fields, grouped into app parameters,
 * device identifiers, UI and policy switches, login and pay options, protocol links,
 * customer-service data, real-name limits, report proportions and ad ids. Nothing here is final,
 * synchronized or persisted, so each field keeps its initializer value until other code assigns
 * it. Every String field starts as an empty string and every list or map as an empty collection,
 * so readers need no null check for those.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK运行时的全局参数，由初始化、配置接口（SdkConfigHelper）和各请求写入
 */
public class Constants {

    // 应用参数（SdkImpl.init 从 manifest meta-data 读取）
    public static String APP_ID = "";
    public static String APP_KEY = "";

    // 设备标识
    public static String OAID = "";
    public static String IMEI = "";
    public static String IMEI2 = "";
    public static String ADID = "";
    public static String CUSTOM_ID = "";
    //oaid是否为随机生成
    public static boolean OAID_IS_RANDOM_CREATE = false;

    //邀请码（assets/awConfig.txt）
    public static String INVITE_ID = "";
    //游戏传入的上报用户id
    public static String REPORT_GAME_ID = "";
    //微信appid
    public static String WX_APP_ID = "";

    //是否横屏
    public static boolean IS_LANDSCAPE = false;
    //游戏是否调用了onWindowFocusChanged
    public static boolean IS_WINDOW_FOCUS_CHANGED = false;
    //是否已进入游戏主界面
    public static boolean IS_ENTER_GAME_MAIN = false;
    //是否为封禁用户
    public static boolean IS_BAN_USER = false;

    // 配置开关
    public static boolean IS_SHOW_FIRST_START_DIALOG = false;
    public static boolean IS_TD = false;
    public static boolean IS_AGREE_POLICY = false;
    public static boolean IS_SHOW_PRIVACY_EXPLAIN = false;
    public static boolean IS_YLH_PACKAGE = false;
    public static boolean IS_YLH_PACKAGE2 = false;
    public static boolean IS_SHOW_SERVICE_DIALOG = false;

    // 登录方式
    public static List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();
    public static List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();
    //本机认证密钥
    public static String PHONE_ONE_KEY_SECRET = "";
    //logo资源名，空则不显示
    public static String LOGO_RES = "";
    public static String GAME_ALIAS = "";

    // 协议链接
    public static List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();
    public static String AGREEMENT_URL = "";
    public static String PRIVACY_URL = "";
    public static String CHILDREN_URL = "";
    public static String THREE_SHARE_URL = "";

    // 客服
    public static SdkConfigBean.DataBean.KefuBean KEFU_BEAN;
    public static String KEFU_MENU_URL = "";
    public static String PC_CHARGE_MENU = "";

    // 支付
    public static List<String> PAY_TYPE_LIST = new ArrayList<>();
    public static String H5_PAY_URL = "";
    //平台币支付通道号（配置不下发）
    public static int PC_PAY_CHANNEL_NO = 1;
    /**
     * These two non-final defaults have int counterparts, alipay and weixin, in SdkConfigBean's
     * pay_no block; PC_PAY_CHANNEL_NO has none there.
     */
    public static int ALI_PAY_CHANNEL_NO = 265;
    public static int WX_PAY_CHANNEL_NO = 431;

    // 实名/防沉迷
    public static boolean IS_HOLIDAY = false;
    public static String NAME_AUTH_STRATEGY = "";
    /**
     * These limits, like the report proportions below, have no initializer and therefore read 0
     * until assigned.
     */
    public static int HOLIDAY_LIMIT;
    public static int WORKDAY_LIMIT;
    public static int EXP_LIMIT;
    public static int EXPIRE_GUIDE;
    public static String CHANGE_TYPE = "";
    public static String GIFT_CODE = "";
    public static String GIFT_IMG_URL = "";

    // 渠道上报比例
    public static int ACTIVATE_REPORT_PROPORTION;
    public static int REG_REPORT_PROPORTION;
    public static int PAY_REPORT_PROPORTION;
    //回流周期（天）
    public static int SINCE_RETURN_PERIOD = 99999999;

    //广告位id
    public static Map<String, String> CONFIG_AD_IDS = new HashMap<>();
}
