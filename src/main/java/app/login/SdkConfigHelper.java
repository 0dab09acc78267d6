/*
 * Requests the SDK configuration with a signed parameter map, validates the reply and copies its
 * fields into static switches across the SDK: login types, dialogs, float ball, domains, report
 * ratios and the flags below. fetchSdkConfig is the entry point: on a usable reply it calls
 * applyConfig and then either shows the privacy dialog or caches the config and starts the
 * permission flow; on failure it falls back to the cached config. applyConfigFields needs
 * name_auth to be present, which both callers check first. The four volatile flags are read
 * elsewhere, for example isNoNetwork by NetworkWatchdog.
 */
package app.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import app.dialog.BindPhoneDialog;
import app.dialog.DialogFlags;
import app.dialog.ExpireNoticeDialog;
import app.dialog.MiniGameDialog;
import app.dialog.PrivacyDialog;
import app.dialog.RegainConfigDialog;
import app.dialog.VersionUpdateDialog;
import app.floatball.FloatBall;
import app.network.HttpClientManager;
import app.network.HttpError;
import app.broadcast.BroadcastManager;
import app.notice.queue.DomainConfig;
import app.notice.queue.SdkRequests;

/**
 * SDK 配置获取与解析工具
 */
public class SdkConfigHelper {

    /** true：角色数据上报 */
    public static volatile boolean isRoleReport;
    /** true：客户端广告上报 */
    public static volatile boolean isClientAdReport;
    /** true：无网提示弹窗 */
    public static volatile boolean isNoNetwork;
    /** true：客户端异常日志上报 */
    public static volatile boolean isCrashLog;

    /**
     * Delegates unchanged to applyConfigFields; the fresh-reply path and the cached-config path
     * both come through here.
     */
    public static void applyConfig(SdkConfigBean.DataBean data) {
        applyConfigFields(data);
    }

    /**
     * 解析配置字段、缓存、以及 SDK 的一些开关
     */
    public static void applyConfigFields(SdkConfigBean.DataBean data) {
        // 小游戏开关
        MiniGameDialog.enabled = data.is_minigame == 1;
        // 是否自动显示首次启动弹窗&是否每次获取配置成功后自动显示隐私协议弹窗
        Constants.IS_SHOW_FIRST_START_DIALOG = data.is_privacy_modal == 1;
        // 登录方式一栏（服务端下发 null 时为空列表）
        Constants.LOGIN_TYPE_LIST1 = data.login_type1 != null ? data.login_type1 : new ArrayList<>();
        // 登录方式二栏
        Constants.LOGIN_TYPE_LIST2 = data.login_type2 != null ? data.login_type2 : new ArrayList<>();
        // 手机号登录、本机一键登录移到一栏
        Iterator<String> iterator = Constants.LOGIN_TYPE_LIST2.iterator();
        // Both lists are the bean's own objects, so moves here also change data.login_type1 and
        // data.login_type2. A LOGIN_PHONE or LOGIN_ONEKEY entry in the second list is appended to
        // the first and removed from the second, but stays in the second if the first already has
        // it. Example: first [LOGIN_USER], second [LOGIN_ONEKEY, LOGIN_WEIXIN] becomes first
        // [LOGIN_USER, LOGIN_ONEKEY], second [LOGIN_WEIXIN]. Removal goes through the iterator so
        // the loop over the list it is changing does not fail.
        while (iterator.hasNext()) {
            String loginType = iterator.next();
            if (!loginType.equals("LOGIN_USER") && !loginType.equals("LOGIN_VISITOR") && !loginType.equals("LOGIN_WEIXIN")) {
                if (loginType.equals("LOGIN_PHONE") || loginType.equals("LOGIN_ONEKEY")) {
                    if (!Constants.LOGIN_TYPE_LIST1.contains(loginType)) {
                        Constants.LOGIN_TYPE_LIST1.add(loginType);
                        iterator.remove();
                    }
                }
            }
        }
        // One-key login brings phone login with it: continuing the example, LOGIN_PHONE is
        // appended, giving [LOGIN_USER, LOGIN_ONEKEY, LOGIN_PHONE].
        if (Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY") && !Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
            Constants.LOGIN_TYPE_LIST1.add("LOGIN_PHONE");
        }
        //阿里云本机认证密钥
        SdkConfigBean.DataBean.ClientOnekeyBean clientOnekeyBean = data.aliyun_client_onekey;
        // The secret is decrypted with APP_KEY; a missing bean or an empty decrypted value turns
        // OneKeyLoginManager.tokenAvailable off, and nothing in this method turns it back on.
        if (clientOnekeyBean != null) {
            Constants.PHONE_ONE_KEY_SECRET = XXTeaUtil.decryptBase64StringToString(clientOnekeyBean.android, Constants.APP_KEY);
            if (Kits.Empty.check(Constants.PHONE_ONE_KEY_SECRET)) {
                OneKeyLoginManager.tokenAvailable = false;
            }
        } else {
            OneKeyLoginManager.tokenAvailable = false;
        }
        Constants.LINK_DATA_LIST = data.link;
        FloatBallHelper.MENU_URL_LIST = data.h5_menu;
        Constants.PAY_TYPE_LIST = data.pay_type;
        Constants.KEFU_BEAN = data.kefu;
        Constants.KEFU_MENU_URL = data.kefu_menu;
        // The service dialog is wanted when a kefu bean exists and at least one of qq, weixin or
        // phone is non-empty; the update dialog's service layout also shows when only a kefu menu
        // URL is set.
        Constants.IS_SHOW_SERVICE_DIALOG = Constants.KEFU_BEAN != null && (!Kits.Empty.check(Constants.KEFU_BEAN.qq)
                || !Kits.Empty.check(Constants.KEFU_BEAN.weixin) || !Kits.Empty.check(Constants.KEFU_BEAN.phone));
        VersionUpdateDialog.showServiceLayout = !Kits.Empty.check(Constants.KEFU_MENU_URL) || Constants.IS_SHOW_SERVICE_DIALOG;
        Constants.PC_CHARGE_MENU = data.pc_charge_menu;
        //设置游戏名称Logo样式
        Constants.LOGO_RES = "aw_logo_afy";
        // The logo defaults to aw_logo_afy; brand aw, afy or ultron picks aw_logo_ plus the brand
        // (ultron gives aw_logo_ultron), qiba clears it to an empty string, and any other or empty
        // brand keeps the default.
        String brand = data.brand;
        if (!Kits.Empty.check(brand)) {
            if (brand.equals("aw") || brand.equals("afy") || brand.equals("ultron")) {
                Constants.LOGO_RES = "aw_logo_" + brand;
            } else if (brand.equals("qiba")) {
                Constants.LOGO_RES = "";
            }
        }
        //alias（游戏标识）
        if (data.dc != null) {
            Constants.GAME_ALIAS = data.dc.alias;
        }
        //绑定弹窗
        if (data.bind_phone != null) {
            // 是否弹出绑定手机号弹窗
            BindPhoneDialog.isFirstBindRequired = data.bind_phone.is_pop == 1;
            // 注册后多少天未绑定手机号的用户进行弹窗
            BindPhoneDialog.bindPromptDays = data.bind_phone.reg_after_day;
        }
        // Sections guarded by a null check leave their static fields at the values of an earlier
        // apply when absent, so a reply without switch_data keeps the previous login, full-screen
        // and package flags. loginFlowReady set here is read again at the end for LogTool.isDebug.
        if (data.switch_data != null) {
            //是否休眠
            FloatBall.isSleep = data.switch_data.is_sleep == 1;
            //启动游戏全屏
            FloatBallHelper.isFullScreen = data.switch_data.is_full_screen == 1;
            //快速登录
            LoginManager.visitorLoginEnabled = data.switch_data.is_fast_login == 1;
            //是否显示登录界面
            LoginManager.loginFlowReady = data.switch_data.is_show_login == 1;
            //游客登录优先显示绑定界面
            LoginApi.bindVisitor = data.switch_data.is_bind_visitor == 1;
            //是否独立包
            Constants.IS_TD = data.switch_data.is_play == 1;
            //是否默认勾选协议
            Constants.IS_AGREE_POLICY = data.switch_data.is_privacy_checked == 1;
            //是否显示权限说明
            Constants.IS_SHOW_PRIVACY_EXPLAIN = data.switch_data.is_permission_desc == 1;
            //优量汇包
            Constants.IS_YLH_PACKAGE = data.switch_data.is_youlianghui == 1;
            //优量汇包2
            Constants.IS_YLH_PACKAGE2 = data.switch_data.is_youlianghui2 == 1;
        }
        if (data.pay_no != null) {
            // Channel numbers of zero or less fall back to the fixed defaults written here.
            Constants.ALI_PAY_CHANNEL_NO = data.pay_no.alipay > 0 ? data.pay_no.alipay : 265;
            Constants.WX_PAY_CHANNEL_NO = data.pay_no.weixin > 0 ? data.pay_no.weixin : 431;
        }
        if (data.float_ball != null) {
            //控制客户端是否显示浮标
            FloatBallHelper.isShowFloat = data.float_ball.is_float == 1;
            DialogFlags.showBanner = data.float_ball.is_show_banner == 1;
            //设置浮标边距
            FloatBall.floatOffset = data.float_ball.float_offset;
        }
        // A scale of zero or less becomes 100.
        if (data.icon != null) {
            //浮标缩放比例
            FloatBall.iconScale = data.icon.scale > 0 ? data.icon.scale : 100;
            //设置新的浮标图标 左、中、右
            FloatBall.customIcon = !Kits.Empty.check(data.icon.left) && !Kits.Empty.check(data.icon.middle) && !Kits.Empty.check(data.icon.right);
            // Custom icons are used only when left, middle and right are all non-empty; otherwise
            // all three URLs are cleared, so a partial set is never kept.
            FloatBall.iconLeftUrl = FloatBall.customIcon ? data.icon.left : "";
            FloatBall.iconMiddleUrl = FloatBall.customIcon ? data.icon.middle : "";
            FloatBall.iconRightUrl = FloatBall.customIcon ? data.icon.right : "";
        }
        //浮标菜单、实名认证浮标菜单
        FloatBallHelper.FLOAT_URL = data.menu;
        FloatBallHelper.NAME_AUTH_FLOAT_URL = data.name_auth_menu;
        if (data.broadcast != null) {
            //游戏内公告组件
            RollMsgView.msgHeight = data.broadcast.height;
            RollMsgView.isOpen = data.broadcast.is_open == 1;
            // refresh runs after msgHeight and isOpen are updated, so the new values are already
            // in place when it is called.
            BroadcastManager.getInstance().refresh();
        }
        if (data.arder != null) {
            // This is the threshold NetworkWatchdog compares its per-second offline counter with.
            NetworkWatchdog.noNetworkLimit = data.arder.no_network_time;
        }
        // name_auth is dereferenced directly; both callers in this class reject data whose
        // name_auth or its strategy is empty before calling applyConfig.
        SdkConfigBean.DataBean.AuthNameBean authNameBean = data.name_auth;
        //是否节假日
        Constants.IS_HOLIDAY = authNameBean.is_holiday == 1;
        Constants.NAME_AUTH_STRATEGY = authNameBean.name_auth_strategy;
        Constants.HOLIDAY_LIMIT = authNameBean.holiday_limit;
        Constants.WORKDAY_LIMIT = authNameBean.workday_limit;
        Constants.EXP_LIMIT = authNameBean.exp_limit;
        Constants.EXPIRE_GUIDE = authNameBean.expire_guide;
        ExpireNoticeDialog.expireMsg = authNameBean.msg;
        // An empty change_type becomes SWITCH; gift code and image URL are kept only for GIFT and
        // set to empty strings otherwise, so moving away from GIFT drops the old values.
        Constants.CHANGE_TYPE = Kits.Empty.check(authNameBean.change_type) ? "SWITCH" : authNameBean.change_type;
        Constants.GIFT_CODE = Constants.CHANGE_TYPE.equals("GIFT") ? authNameBean.gift_code : "";
        Constants.GIFT_IMG_URL = Constants.CHANGE_TYPE.equals("GIFT") ? authNameBean.gift_img : "";
        // The switch is hidden unless is_show_switch is exactly 1.
        ExpireNoticeDialog.hideSwitch = authNameBean.is_show_switch != 1;
        // Links with an empty key or url are skipped and unknown keys are ignored; when a key
        // repeats, the last usable URL wins, and a known key that is absent keeps its previous
        // URL.
        if (!Kits.Empty.check(Constants.LINK_DATA_LIST)) {
            for (SdkConfigBean.DataBean.LinkBean linkBean : Constants.LINK_DATA_LIST) {
                String key = linkBean.key;
                if (Kits.Empty.check(key)) {
                    continue;
                }
                String url = linkBean.url;
                if (Kits.Empty.check(url)) {
                    continue;
                }
                switch (key) {
                    case "Agreement":
                        //用户协议
                        Constants.AGREEMENT_URL = url;
                        break;
                    case "Privacy":
                        //隐私政策
                        Constants.PRIVACY_URL = url;
                        break;
                    case "Children":
                        //儿童守护
                        Constants.CHILDREN_URL = url;
                        break;
                    case "ThreeShare":
                        //第三方信息共享
                        Constants.THREE_SHARE_URL = url;
                        break;
                }
            }
        }
        //接口域名配置
        if (data.domain != null) {
            // All six domain fields are overwritten together when a domain block is present, so a
            // null field in the bean also replaces the previous value.
            DomainConfig.apiBaseUrlPhp = data.domain.API_BASE_URL_PHP;
            DomainConfig.payUrl = data.domain.PAY_URL;
            DomainConfig.apiBaseUrlGo = data.domain.API_BASE_URL_GO;
            DomainConfig.channelReportUrl = data.domain.CHANNEL_REPORT;
            DomainConfig.eventUrl = data.domain.EVENT_URL;
            DomainConfig.eventUrlV3 = data.domain.EVENT_URL_V3;
        }
        //设置平台所需回调
        ChannelManage.IS_SDK_REPORT = Kits.Empty.check(data.ad_back_type) ? false : !data.ad_back_type.equals("API");
        if (data.report != null) {
            Constants.ACTIVATE_REPORT_PROPORTION = data.report.activate;
            Constants.REG_REPORT_PROPORTION = data.report.reg;
            Constants.PAY_REPORT_PROPORTION = data.report.pay;
            // A since_return_period of zero or less falls back to 99999999.
            if (data.report.since_return_period > 0) {
                Constants.SINCE_RETURN_PERIOD = data.report.since_return_period;
            } else {
                Constants.SINCE_RETURN_PERIOD = 99999999;
            }
            // Only on first start: nextInt(100) yields 0 to 99 and the activate flag becomes true
            // when the draw is at least ACTIVATE_REPORT_PROPORTION. With 30 the draws 30 to 99
            // give true, 70 chances in 100; 0 always gives true, 100 or more never does.
            if (MMKVUtils.isFirstStart()) {
                ChannelManage.TENCENT_IS_ACTIVATE = new Random().nextInt(100) >= Constants.ACTIVATE_REPORT_PROPORTION;
            }
        }
        Constants.CONFIG_AD_IDS = data.channel_ad;
        Constants.H5_PAY_URL = data.h5_pay;
        isRoleReport = data.is_role_report == 1;
        isClientAdReport = data.is_client_ad_report == 1;
        // isNoNetwork must be set before NetworkWatchdog.startNetworkWatch runs, because that
        // method returns at once while it is false.
        isNoNetwork = data.is_no_network == 1;
        // The steps after this run once every field is set: FloatBallHelper init sees the float
        // ball settings from above, and LogTool.isDebug uses the loginFlowReady just read, being
        // true when the login flow is not ready or socket logging is on.
        isCrashLog = data.is_crash_log == 1;
        //是否调用外部浏览器
        VersionUpdateDialog.useBrowser = data.update_type == 0;
        //true 可以打印非关键log
        LogTool.isDebug = !LoginManager.loginFlowReady || data.is_socket_log == 1;
        //再次尝试创建浮标
        FloatBallHelper.get().init();
        //请求上报
        SdkRequests.scheduleReport(data);
        //显示浮标停靠提示
        DockingView.showDockHint();
    }

    /**
     * Returns without calling callback when the current activity is destroyed. callback.onNext
     * runs only for a reply with a non-empty name_auth strategy, and runs before applyConfig, so
     * it still sees the static settings of the previous apply.
     */
    public static void fetchSdkConfig(boolean showProgress, BaseHttpListener<SdkConfigBean> callback) {
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        //国内、海外OAID获取逻辑
        DeviceCodePresent.ensureOaId();
        //生成自定义设备码
        DeviceCodePresent.ensureCustomId();
        final HashMap<String, String> params = new HashMap<>();
        final String sign_time = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("time", sign_time);
        // 是否模拟器
        boolean isSimulator = EmulatorDetectUtil.isEmulator(activity);
        params.put("is_simulator", isSimulator + "");
        params.put("os", "android");
        params.put("sdk_version", "3.4.8");
        params.put("app_version", Kits.Package.getVersionName());
        params.put("package_name", DeviceUtil.getPackageName());

        Log.d(LogTool.TAG_PUBLIC, isSimulator ? "是模拟器" : "不是模拟器");
        // Signature input is the params sorted by key, joined by HttpUtil.getParamStr, with
        // APP_KEY appended, then MD5; sign is put in afterwards so it is not part of its own
        // input, and time is the current millisecond clock.
        String sign = MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY);
        params.put("sign", sign);
        if (showProgress) {
            ProgressDialogUtil.getInstance().show(activity, ResourceUtil.getString("aw_get_game_config"));
        }
        DomainConfig.getApi().getSdkConfig(params).compose(HttpClientManager.applyResponseCheck()).compose(HttpClientManager.applySchedulers()).subscribeWith(new BaseHttpListener<SdkConfigBean>() {
            @Override
            public void onNext(SdkConfigBean resp) {
                super.onNext(resp);
                final SdkConfigBean.DataBean data = resp.data;
                //数据错误
                if (data == null || Kits.Empty.check(data.name_auth) || Kits.Empty.check(data.name_auth.name_auth_strategy)) {
                    // A reply without data, name_auth or strategy is treated as unusable: nothing
                    // is applied or cached, callback is skipped and the regain dialog is offered.
                    ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
                    RegainConfigDialog.showRegainConfig();
                    return;
                } else {
                    if (callback != null) {
                        callback.onNext(resp);
                    }
                }

                if (showProgress) {
                    ToastUtil.toast(ResourceUtil.getString("aw_game_config_success"));
                }

                // Must run before the privacy check below, which reads IS_SHOW_FIRST_START_DIALOG
                // just set from this reply.
                applyConfig(data);

                // 是否规定必须弹窗、每次筛选是否拒绝隐私协议、用户拒绝隐私协议
                if ((Constants.IS_SHOW_FIRST_START_DIALOG && MMKVUtils.getSdkConfig() == null) || MMKVUtils.isRejectPrivacy()) {
                    // The privacy dialog opens when the reply requires it and no config is cached
                    // yet, or when the user rejected privacy before; otherwise the config is
                    // cached and permissions start here. Example: flag on, a cache present and no
                    // rejection goes to the else branch.
                    PrivacyDialog.showDialog(activity, data);
                } else { //不显示隐私协议提示框，直接初权
                    MMKVUtils.saveSdkConfig(data);
                    PermissionsUtil.initPermission(activity);
                }
            }

            @Override
            public void onFail(HttpError error) {
                // Type 405 shows the message in a long toast and ends the process after 3000 ms,
                // skipping the cache fallback.
                if (error.getType() == 405) {
                    ToastUtil.toast(error.getMessage(), Toast.LENGTH_LONG);
                    MainLooper.getInstance().postDelayed(() -> System.exit(0), 3000);
                    return;
                }
                super.handleFail(error, showProgress);
                //取缓存过渡请求
                SdkConfigBean.DataBean cacheBean = MMKVUtils.getSdkConfig();
                // A cached config is used only if it passes the same name_auth check as a fresh
                // reply; this path applies it and starts permissions without the privacy dialog
                // and without saving again.
                if (cacheBean == null || Kits.Empty.check(cacheBean.name_auth) || Kits.Empty.check(cacheBean.name_auth.name_auth_strategy)) {
                    RegainConfigDialog.showRegainConfig();
                } else {
                    //使用本地缓存配置
                    applyConfig(cacheBean);
                    PermissionsUtil.initPermission(activity);
                }
            }
        });
    }
}
