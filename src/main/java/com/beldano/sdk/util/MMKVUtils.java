/*
 * Persists SDK state in the default MMKV store under keys built as FILE_NAME plus a suffix: a
 * recent-accounts list, a pending socket-message queue, the SDK config, payment orders and many
 * one-shot flags. Lists and objects are stored as JSON strings through FastJsonUtils, so each
 * update reads the whole value, changes it in memory and writes it all back. The account list
 * keeps the most recently saved account at index 0, and getFirstUserInfo, the token getters and
 * logOut all rely on that order. Event saving is handed to EventCache and retried every 1.5 s
 * while that cache is uploading.
 */
package com.beldano.sdk.util;

import app.floatball.FloatBall;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.dialog.FloatConfig;

import app.login.EventCache;
import app.login.LoginManager;

/**
 * 本地缓存工具
 */

public class MMKVUtils {
    /**
     * One process-wide default MMKV instance shared by every method here; reads take an explicit
     * default, which is what each flag returns before it is first written.
     */
    public static final MMKV kv = MMKV.defaultMMKV();
    public static final String FILE_NAME = "aw_sdk_sp_";
    /**
     * 获取配置成功的sdk配置
     */
    private final static String SDK_CONFIG = FILE_NAME + "sdk_config_v43";
    //上次检测图片的时间
    private final static String IMAGE_LAST_CHECKED_TIME = FILE_NAME + "image_last_checked_time";
    //上次检测文本的时间
    private final static String TEXT_LAST_CHECKED_TIME = FILE_NAME + "text_last_checked_time";
    //点击关闭滚动消息的次数
    private final static String CLICK_ROLL_CLOSE_NUM = FILE_NAME + "click_roll_close_num";

    /**
     * 统一缓存多账号信息
     *
     * @param dataBean
     */
    public static void saveUserInfo(LoginResultBean.DataBean dataBean) {
        // Uses saveType 0, so no user-info change notification is sent.
        saveUserInfo(dataBean, 0);
    }

    /**
     * 保存当前用户信息
     *
     * @param dataBean
     * @param saveType 保存类型，非0时通知用户信息变更
     */
    public static void saveUserInfo(LoginResultBean.DataBean dataBean, int saveType) {
        LogTool.d("保存类型：" + saveType + ";保存用户信息：" + (dataBean == null ? null : dataBean.account));
        if (dataBean == null) return;
        // Null fields get defaults before storing, so stored entries carry non-null strings;
        // lookups below call equals on account and show_account of stored entries.
        if (dataBean.account == null) dataBean.account = "";
        if (dataBean.show_account == null) dataBean.show_account = "";
        if (dataBean.pwd == null) dataBean.pwd = "";
        if (dataBean.new_user_pwd == null) dataBean.new_user_pwd = "";
        if (dataBean.is_cert == null) dataBean.is_cert = "0";
        if (dataBean.type == null) dataBean.type = "LOGIN_USER";
        ArrayList<LoginResultBean.DataBean> dataBeans = getUserInfoList();
        if (Kits.Empty.check(dataBeans)) {
            dataBeans = new ArrayList<>();
        }
        // Finds the index of the stored entry with the same account; if several matched, the last
        // one found wins.
        int index = -1;
        for (int i = 0; i < dataBeans.size(); i++) {
            //如果当前用户信息在列表中已有，则移除并在最前面重新添加，保持最新
            if (dataBeans.get(i).account.equals(dataBean.account)) {
                index = i;
            }
        }
        // An existing entry is removed so the account moves to the front; otherwise, when 5 or
        // more are stored, the entry at index 4 is dropped to cap the list at 5. Example: stored
        // A,B,C,D,E and a new F gives F,A,B,C,D; saving C again gives C,A,B,D,E.
        if (index >= 0) {
            dataBeans.remove(index);
        } else {
            if (dataBeans.size() >= 5) {
                dataBeans.remove(4);
            }
        }
        //添加新的数据
        dataBeans.add(0, dataBean);
        //刷新用户信息列表
        refreshUserInfoList(dataBeans);
        // Non-zero saveType notifies listeners with the saved bean; the second argument passed is
        // always 0 here.
        if (saveType != 0) {
            AwSDKNotifier.notifyUserInfo(dataBean, 0);
        }
    }

    /**
     * Socket缓存
     */
    private final static String SOCKET_DATA_LIST = FILE_NAME + "socket_data_list";

    /**
     * All socket-queue methods are static synchronized on this class, so their read-modify-write
     * cycles on the same key don't interleave.
     */
    public static synchronized void saveSocketData(SocketMessageProtocol protocol) {
        if (protocol == null) return;
        List<SocketMessageProtocol> socketMessageProtocolList = getSocketDataList();
        if (Kits.Empty.check(socketMessageProtocolList)) {
            socketMessageProtocolList = new ArrayList<>();
        } else {
            // Above 50 entries the 5 oldest are dropped before appending. Example: 51 entries
            // become 46, then 47 after the add; at exactly 50 nothing is trimmed and the list
            // grows to 51.
            if (socketMessageProtocolList.size() > 50) {
                socketMessageProtocolList.subList(0, 5).clear();
            }
        }
        socketMessageProtocolList.add(protocol);
        String json = FastJsonUtils.toJson(socketMessageProtocolList);
        kv.putString(SOCKET_DATA_LIST, json);
    }

    /**
     * Removes the first message with a matching msgId and rewrites the list; a negative id or
     * empty queue returns without writing, and a missing id rewrites the list unchanged.
     */
    public static synchronized void clearSocketData(int msgId) {
        List<SocketMessageProtocol> socketMessageProtocolList = getSocketDataList();
        if (Kits.Empty.check(socketMessageProtocolList) || msgId < 0) return;
        for (SocketMessageProtocol messageProtocol : socketMessageProtocolList) {
            if (messageProtocol.getMsgId() == msgId) {
                LogTool.v("aw_socket", "清除Socket上报缓存，msgId:" + msgId);
                // Breaking right after the removal matters: continuing the for-each over the
                // modified ArrayList would throw ConcurrentModificationException.
                socketMessageProtocolList.remove(messageProtocol);
                break;
            }
        }
        String json = FastJsonUtils.toJson(socketMessageProtocolList);
        kv.putString(SOCKET_DATA_LIST, json);
    }

    /**
     * Returns null rather than an empty list when nothing is stored.
     */
    public static synchronized ArrayList<SocketMessageProtocol> getSocketDataList() {
        String socketData = kv.getString(SOCKET_DATA_LIST, "");
        if (Kits.Empty.check(socketData)) return null;
        return (ArrayList<SocketMessageProtocol>) FastJsonUtils.toList(socketData, SocketMessageProtocol.class);
    }

    /**
     * 激活上报标记
     */
    private final static String SOCKET_ACTIVE_REPORT = FILE_NAME + "socket_active_report";

    /**
     * 激活上报成功后，不再需要激活上报
     */
    public static void setNotNeedActiveReport() {
        kv.putBoolean(SOCKET_ACTIVE_REPORT, false);
    }

    /**
     * 是否需要激活上报
     */
    public static boolean isNeedActiveReport() {
        // Defaults to true, so the activation report is needed until setNotNeedActiveReport stores
        // false.
        return kv.getBoolean(SOCKET_ACTIVE_REPORT, true);
    }

    /**
     * 首次进入上报标记
     */
    private final static String SOCKET_FIRST_START = FILE_NAME + "socket_first_start";

    /**
     * 首次进入上报成功后，不再需要首次进入上报
     */
    public static void setNoFirstStartReport() {
        kv.putBoolean(SOCKET_FIRST_START, false);
    }

    /**
     * 是否需要首次进入上报
     */
    public static boolean isNeedFirstStartReport() {
        // Defaults to true until setNoFirstStartReport stores false.
        return kv.getBoolean(SOCKET_FIRST_START, true);
    }

    /**
     * 存放通用事件，如果需要首次执行某些操作，请使用该接口
     *
     * @param event key
     * @return 是否首次，首次返回true；非首次返回false
     */
    public static boolean isNeedReport(String event) {
        // Read-then-clear: the first call for an event name returns true and stores false, so
        // later calls return false. The key is FILE_NAME plus the name, so an event named
        // is_first_start would share the key used by isFirstStart.
        String key = FILE_NAME + event;
        boolean firstReport = kv.getBoolean(key, true);
        kv.putBoolean(key, false);
        return firstReport;
    }

    /**
     * 获取SDK配置项
     */
    public static SdkConfigBean.DataBean getSdkConfig() {
        String sdkConfig = kv.getString(SDK_CONFIG, "");
        if (Kits.Empty.check(sdkConfig)) {
            return null;
        }
        SdkConfigBean.DataBean dataBean = FastJsonUtils.toObj(sdkConfig, SdkConfigBean.DataBean.class);
        //配置不全时需要重新获取
        if (dataBean.domain == null) return null;
        return dataBean;
    }

    public static void saveSdkConfig(SdkConfigBean.DataBean dataBean) {
        //直接删除旧配置
        kv.remove(SDK_CONFIG);
        if (Kits.Empty.check(dataBean)) {
            kv.putString(SDK_CONFIG, "");
        } else {
            kv.putString(SDK_CONFIG, FastJsonUtils.toJson(dataBean));
        }
    }

    // 本地保存的历史账号列表
    private final static String USER_INFO_LIST = FILE_NAME + "user_info_list";

    //获取历史账号列表
    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        String userInfo = kv.getString(USER_INFO_LIST, "");
        if (Kits.Empty.check(userInfo)) {
            return null;
        }
        // Null when nothing is stored; index 0 is the most recently saved account.
        return (ArrayList<LoginResultBean.DataBean>) FastJsonUtils.toList(userInfo, LoginResultBean.DataBean.class);
    }

    public static void refreshUserInfoList(ArrayList<LoginResultBean.DataBean> list) {
        // Replaces the whole list; an empty or null list stores an empty string, which
        // getUserInfoList reads back as null.
        kv.remove(USER_INFO_LIST);
        if (Kits.Empty.check(list)) {
            kv.putString(USER_INFO_LIST, "");
        } else {
            kv.putString(USER_INFO_LIST, FastJsonUtils.toJson(list));
        }
    }

    /**
     * 删除某个账号信息
     *
     * @param account
     */
    public static void deleteUserInfo(String account) {
        ArrayList<LoginResultBean.DataBean> dataBeans = getUserInfoList();
        if (Kits.Empty.check(dataBeans)) return;
        int index = -1;
        for (int i = 0; i < dataBeans.size(); i++) {
            if (dataBeans.get(i).account.equals(account)) {
                index = i;
            }
        }
        //找到之后删除
        if (index >= 0) {
            dataBeans.remove(index);
            refreshUserInfoList(dataBeans);
        }
    }

    //最近更新的用户信息
    public static LoginResultBean.DataBean getFirstUserInfo() {
        ArrayList<LoginResultBean.DataBean> dataBeans = getUserInfoList();
        if (Kits.Empty.check(dataBeans)) return null;
        // Front entry regardless of login state or token.
        return dataBeans.get(0);
    }

    //最近用户的本地token，不判断登录状态
    public static String getLocalToken() {
        ArrayList<LoginResultBean.DataBean> dataBeans = getUserInfoList();
        if (Kits.Empty.check(dataBeans)) return "";
        LoginResultBean.DataBean dataBean = dataBeans.get(0);
        // Unlike getToken this ignores LoginManager.loggedIn and only needs the front entry to
        // still hold a token.
        if (dataBean != null && !Kits.Empty.check(dataBean.token)) {
            return dataBean.token;
        }
        return "";
    }

    public static String getToken() {
        // Empty string when not logged in or when the front account has no token.
        LoginResultBean.DataBean userInfo = getUserInfo();
        if (userInfo != null && !Kits.Empty.check(userInfo.token)) {
            return userInfo.token;
        }
        return "";
    }

    //登录状态下，当前用户信息
    public static LoginResultBean.DataBean getUserInfo() {
        // Null while logged out unless Constants.IS_TD is set; after that only the front entry
        // counts, and only while it still has a token, which logOut clears.
        if (!LoginManager.loggedIn && !Constants.IS_TD) {
            return null;
        }
        ArrayList<LoginResultBean.DataBean> dataBeans = getUserInfoList();
        if (Kits.Empty.check(dataBeans)) return null;
        LoginResultBean.DataBean dataBean = dataBeans.get(0);
        if (dataBean != null && !Kits.Empty.check(dataBean.token)) {
            return dataBean;
        }
        return null;
    }

    //根据显示账号查找用户信息
    public static LoginResultBean.DataBean getUserInfo(String showAccount) {
        ArrayList<LoginResultBean.DataBean> dataBeans = getUserInfoList();
        // Searches every stored entry by show_account, not just the front one, and ignores login
        // state; an empty showAccount returns null.
        if (!Kits.Empty.check(dataBeans) && !Kits.Empty.check(showAccount)) {
            for (LoginResultBean.DataBean dataBean : dataBeans) {
                if (dataBean.show_account.equals(showAccount)) {
                    return dataBean;
                }
            }
        }
        return null;
    }

    //退出登录，清空最近用户的token
    public static void logOut() {
        ArrayList<LoginResultBean.DataBean> dataBeans = getUserInfoList();
        if (Kits.Empty.check(dataBeans)) return;
        LoginResultBean.DataBean dataBean = dataBeans.get(0);
        // Clears only the token and puts the entry back at index 0, so it stays the last-used
        // account while getUserInfo and getToken then report no user.
        dataBean.token = "";
        dataBeans.remove(0);
        dataBeans.add(0, dataBean);
        refreshUserInfoList(dataBeans);
    }

    private static final String SHOW_FLOAT_EFFECTS = FILE_NAME + "show_float_effects";

    /**
     * 设置悬浮球是否开启浮动效果
     *
     * @param show 是否开启
     */
    public static void setShowFloatEffects(boolean show) {
        // Stores the flag, then asks an existing float ball to redraw; with no float ball only the
        // stored value changes.
        kv.putBoolean(SHOW_FLOAT_EFFECTS, show);
        FloatBall floatBall = FloatBallHelper.get().floatBall;
        if (floatBall != null) {
            floatBall.refreshEffects();
        }
    }

    /**
     * 游戏内点击悬浮球菜单，则不显示发光效果
     */
    public static boolean isShowFloatEffects() {
        // Effects show by default until the float ball has been clicked; after that the stored
        // flag decides, and setClickFloat sets it to false.
        if (isClickFloat()) {
            return kv.getBoolean(SHOW_FLOAT_EFFECTS, false);
        }
        return true;
    }

    //记录是否点击过悬浮球，如果点击过，则不显示发光效果
    private static final String IS_CLICK_FLOAT = FILE_NAME + "is_click_float";

    public static void setClickFloat() {
        // Records the click, then turns effects off, which also refreshes the float ball.
        kv.putBoolean(IS_CLICK_FLOAT, true);
        setShowFloatEffects(false);
    }

    private static boolean isClickFloat() {
        return kv.getBoolean(IS_CLICK_FLOAT, false);
    }

    // 本地标识是否首次启动
    private final static String IS_FIRST_START = FILE_NAME + "is_first_start";

    public static boolean isFirstStart() {
        // Read-then-clear: true only on the first call while the key is unset.
        boolean firstStart = kv.getBoolean(IS_FIRST_START, true);
        kv.putBoolean(IS_FIRST_START, false);
        return firstStart;
    }

    // 已设置的随机oaid
    private final static String RANDOM_OA_ID = FILE_NAME + "random_oa_id";

    public static void setRandomOaId(String oaId) {
        kv.putString(RANDOM_OA_ID, oaId);
    }

    public static String getRandomOaId() {
        return kv.getString(RANDOM_OA_ID, "");
    }

    // 已设置的随机机器码
    private final static String RANDOM_CUSTOM_ID = FILE_NAME + "random_custom_id";

    public static void setRandomCustomId(String customId) {
        kv.putString(RANDOM_CUSTOM_ID, customId);
    }

    public static String getRandomCustomId() {
        return kv.getString(RANDOM_CUSTOM_ID, "");
    }

    private final static String IS_SHOW_BANNER_DIALOG = FILE_NAME + "is_show_banner_dialog";

    public static boolean isShowBannerDialog() {
        // Returns true once, then stores false so every later call returns false.
        boolean isShow = kv.getBoolean(IS_SHOW_BANNER_DIALOG, true);
        if (isShow) {
            kv.putBoolean(IS_SHOW_BANNER_DIALOG, false);
        }
        return isShow;
    }

    //不再显示上下滚动消息
    public static boolean notShowRollMsg() {
        int num = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        // Rolling messages stop after they've been closed 3 times; saveClickRollCloseNum counts
        // the closes.
        return num >= 3;
    }

    //保存关闭上下滚动消息的次数
    public static void saveClickRollCloseNum() {
        int num = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        kv.putInt(CLICK_ROLL_CLOSE_NUM, ++num);
    }

    public static void setLastEnterGameTime(long lastEnterGameTime) {
        // LAST_ENTER_GAME_TIME is declared below, which is fine because FILE_NAME plus a literal
        // is a compile-time constant; the getter returns 0 when nothing is stored.
        kv.putLong(LAST_ENTER_GAME_TIME, lastEnterGameTime);
    }

    public static long getLastEnterGameTime() {
        return kv.getLong(LAST_ENTER_GAME_TIME, 0);
    }

    private static final String LAST_ENTER_GAME_TIME = FILE_NAME + "last_enter_game_time";
    //版本检测弹窗显示时间依据之一，用于重置显示时间
    private final static String SHOW_VERSION_DIALOG_TIME = FILE_NAME + "show_version_dialog_time";

    public static long getLastShowVersionDialogTime() {
        return kv.getLong(SHOW_VERSION_DIALOG_TIME, 0);
    }

    public static void resetShowVersionDialogTime(long tempTime) {
        kv.putLong(SHOW_VERSION_DIALOG_TIME, tempTime);
    }

    private final static String PRIVACY_REJECT = FILE_NAME + "privacy_reject";
    private final static String APPLY_PERMISSION_REJECT = FILE_NAME + "apply_permission_reject";

    //用户是否拒绝隐私政策
    public static void setRejectPrivacy(boolean rejectPrivacy) {
        kv.putBoolean(PRIVACY_REJECT, rejectPrivacy);
    }

    public static boolean isRejectPrivacy() {
        return kv.getBoolean(PRIVACY_REJECT, false);
    }

    //拒绝权限申请
    public static void setRejectPermission() {
        kv.putBoolean(APPLY_PERMISSION_REJECT, true);
    }

    public static boolean isRejectPermission() {
        return kv.getBoolean(APPLY_PERMISSION_REJECT, false);
    }

    /**
     * 首次登录显示实名提示的标记
     */
    private final static String FIRST_LOGIN = FILE_NAME + "first_login";


    public static boolean isShowAuthNameToast() {
        // Defaults to true, so the real-name prompt shows until setShowAuthNameToast(false) is
        // stored.
        return kv.getBoolean(FIRST_LOGIN, true);
    }

    public static void setShowAuthNameToast(boolean showAuth) {
        kv.putBoolean(FIRST_LOGIN, showAuth);
    }

    /**
     * 已自动显示过的小游戏记录
     */
    private final static String IS_SHOW_MINI_GAME = FILE_NAME + "is_show_mini_game";

    /**
     * 小游戏首次登录成功需要显示
     *
     * @param save 是否记录本次显示
     * @return 是否需要显示
     */
    public static boolean isAutoShowMiniGame(boolean save) {
        // Records are keyed by FloatConfig.sessionToken; without one this returns false and stores
        // nothing.
        String appKey = FloatConfig.sessionToken;
        if (Kits.Empty.check(appKey)) {
            return false;
        }
        // The stored value is a JSON list of keys already shown. A key not in it returns true and
        // is added only when save is true, so save false lets a caller check without using up the
        // first show. Example: stored [a], current b, save true stores [a,b] and returns true; the
        // next call returns false.
        String value = kv.getString(IS_SHOW_MINI_GAME, "");
        if (Kits.Empty.check(value)) {
            if (save) {
                List<String> list = new ArrayList<>();
                list.add(appKey);
                kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(list));
            }
            return true;
        }

        List<String> list = FastJsonUtils.toList(value, String.class);
        // An empty parsed list is treated like having no record.
        if (Kits.Empty.check(list)) {
            if (save) {
                list = new ArrayList<>();
                list.add(appKey);
                kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(list));
            }
            return true;
        }
        if (!list.contains(appKey)) {
            if (save) {
                list.add(appKey);
                kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(list));
            }
            return true;
        }
        return false;
    }

    /**
     * 判断第一次是否需要上报用户同意协议事件
     */
    private final static String FIRST_AGREE_AGREEMENT = FILE_NAME + "first_agree_agreement";

    public static boolean needAgreeAgreementReport() {
        // Defaults to true until setNoNeedAgreeAgreementReport stores false.
        return kv.getBoolean(FIRST_AGREE_AGREEMENT, true);
    }

    public static void setNoNeedAgreeAgreementReport() {
        kv.putBoolean(FIRST_AGREE_AGREEMENT, false);
    }

    /**
     * 同意协议的check标记
     */
    private final static String AGREE_AGREEMENT = FILE_NAME + "agree_agreement";

    //用户是否勾选同意协议
    public static void setCheckAgreeAgreement(boolean checkAgreement) {
        kv.putBoolean(AGREE_AGREEMENT, checkAgreement);
    }

    public static boolean isCheckAgreeAgreement() {
        return kv.getBoolean(AGREE_AGREEMENT, false);
    }

    /**
     * 缓存用户查询的订单信息
     */
    private final static String QUERY_INDENT = FILE_NAME + "query_indent";

    /**
     * H5充值跳转订单缓存
     */
    private final static String H5_INDENT_PAYDATA = FILE_NAME + "h5_indent_paydata";

    /**
     * H5充值查询订单缓存
     */
    private final static String H5_INDENT_RESULT = FILE_NAME + "h5_indent_result";

    public static PayData getPayIndent() {
        // With an empty ChannelManage.channelType this order cache is switched off: reads return
        // null and saves do nothing.
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return null;
        }
        String payIndentJson = kv.getString(QUERY_INDENT, "");
        if (Kits.Empty.check(payIndentJson)) {
            return null;
        }
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    public static void savePayIndent(PayData payData) {
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        // Null clears the stored order.
        if (payData == null) {
            kv.remove(QUERY_INDENT);
            return;
        }
        kv.putString(QUERY_INDENT, FastJsonUtils.toJson(payData));
    }

    public static PayData getH5PayIndent() {
        // H5 orders use two keys, one for the jump data and one for the query result, and unlike
        // the channel order cache they don't depend on channelType.
        String payIndentJson = kv.getString(H5_INDENT_PAYDATA, "");
        if (Kits.Empty.check(payIndentJson)) {
            LogTool.d("getH5PayIndent: payIndentJson is Empty");
            return null;
        }
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    public static void saveH5PayIndent(PayData payData) {
        // Null removes the stored jump order.
        if (payData == null) {
            LogTool.d("saveH5PayIndent: payData is Empty");
            kv.remove(H5_INDENT_PAYDATA);
            return;
        }
        LogTool.d("saveH5PayIndent :" + FastJsonUtils.toJson(payData));
        kv.putString(H5_INDENT_PAYDATA, FastJsonUtils.toJson(payData));
    }

    public static PayData getH5PayResult() {
        String payIndentJson = kv.getString(H5_INDENT_RESULT, "");
        if (Kits.Empty.check(payIndentJson)) {
            LogTool.d("getH5PayResult: payIndentJson is Empty");
            return null;
        }
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    public static void saveH5PayResult(PayData payData) {
        // Null removes the stored result.
        if (payData == null) {
            LogTool.d("saveH5PayResult: payData is Empty");
            kv.remove(H5_INDENT_RESULT);
            return;
        }
        LogTool.d("saveH5PayResult :" + FastJsonUtils.toJson(payData));
        kv.putString(H5_INDENT_RESULT, FastJsonUtils.toJson(payData));
    }

    //保存图片最后上次检测的时间
    public static void setImageLastCheckedTime(long imgLastTime) {
        // The check-time getters return 0 when nothing has been stored.
        kv.putLong(IMAGE_LAST_CHECKED_TIME, imgLastTime);
    }

    //获取图片最后上次检测的时间
    public static long getImageLastCheckedTime() {
        return kv.getLong(IMAGE_LAST_CHECKED_TIME, 0);
    }

    //保存文本最后上次检测的时间
    public static void setTextLastCheckedTime(long textLastTime) {
        kv.putLong(TEXT_LAST_CHECKED_TIME, textLastTime);
    }

    //获取文本最后上次检测的时间
    public static long getTextLastCheckedTime() {
        return kv.getLong(TEXT_LAST_CHECKED_TIME, 0);
    }

    // 上报事件的缓存对象
    public final static String USER_EVENT = FILE_NAME + "user_event";//老版对象
    public final static String USER_EVENT_V3_TEMPORARY = FILE_NAME + "user_event_v3_temporary";
    public final static String USER_EVENT_V3 = FILE_NAME + "user_event_v3";

    //缓存事件，缓存繁忙时延迟重试
    public static void saveEventData(String event) {
        // While EventCache is uploading, the save is reposted to the main looper every 1.5 s until
        // the flag reads false; the string form then goes straight to EventCache.addEvent.
        if (EventCache.uploading) {
            MainLooper.getInstance().postDelayed(() -> saveEventData(event), 1500L);
        } else {
            EventCache.addEvent(event);
        }
    }

    public static void saveEventData(EventData.EventsBean eventsBean) {
        // Same retry as the string overload, but the bean is converted to the v3 form before
        // recording.
        if (EventCache.uploading) {
            MainLooper.getInstance().postDelayed(() -> saveEventData(eventsBean), 1500L);
        } else {
            saveData(eventsBean);
        }
    }

    //转换为v3事件对象后缓存
    private static void saveData(EventData.EventsBean eventsBean) {
        // event becomes event_id and timestamp becomes event_time; properties is assigned by
        // reference, so both beans share the same map.
        EventV3Data.EventsBean v3Bean = new EventV3Data.EventsBean();
        v3Bean.event_id = eventsBean.event;
        v3Bean.event_time = eventsBean.timestamp;
        v3Bean.properties = eventsBean.properties;
        EventCache.recordEvent(v3Bean);
    }
}
