/*
 * Drives a one-tap phone-number login through the gateway auth SDK's PhoneNumberAuthHelper, with
 * fallbacks to other login dialogs. startOneKeyLogin creates the shared static helper once and
 * runs the environment check. The helper's token listener then prefetches the number, and when a
 * token arrives it hides the loading state and calls LoginApi.requestLogin. requestLoginToken
 * rebuilds the auth page through configureAuthUi and asks for a token; it opens a phone login
 * dialog instead when no helper exists or an earlier token or prefetch failed. The static flags
 * loginInProgress and tokenAvailable are shared between the SDK callbacks and the instance
 * methods, so startOneKeyLogin must succeed before configureAuthUi or prefetchLoginNumber run,
 * since those two use the helper without a null check.
 */
package app.login;

import static com.beldano.sdk.Constants.AGREEMENT_URL;
import static com.beldano.sdk.Constants.IS_LANDSCAPE;
import static com.beldano.sdk.Constants.LOGIN_TYPE_LIST1;
import static com.beldano.sdk.Constants.LOGIN_TYPE_LIST2;
import static com.beldano.sdk.Constants.LOGO_RES;
import static com.beldano.sdk.Constants.PHONE_ONE_KEY_SECRET;
import static com.beldano.sdk.Constants.PRIVACY_URL;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AccountLoginDialog;
import app.dialog.LoginDialog;
import app.dialog.MoreLoginTypesPage;
import app.dialog.PhoneLoginDialog;
import app.login.ui.LoginTypeButtonAdapter;
import app.wechat.WeChatLogin;

public class OneKeyLoginManager {
    /**
     * 一键登录页上显示的登录方式
     */
    public List<String> loginTypes;

    /**
     * 更多登录方式
     */
    public List<String> moreLoginTypes;

    /**
     * Set true just before a token request opens the auth page, and cleared when a prefetch
     * succeeds or the request falls back. The prefetch failure listener opens a fallback dialog
     * only while this is true.
     */
    public static boolean loginInProgress =false;
    /**
     * Starts true and is cleared by every token or prefetch failure. Only a token result with code
     * 600000 sets it again. While it is false, requestLoginToken skips the auth page entirely.
     */
    public static boolean tokenAvailable = true;


    public static boolean isLoginInProgress() {
        return loginInProgress;
    }
    /**
     * Initialised in configureAuthUi from the policy flag and the saved preference, then flipped
     * by the auth page's checkbox click code. Every login type button checks it before doing
     * anything.
     */
    public boolean agreementChecked;
    public LoginTypeButtonAdapter adapter;
     /**
      * Stays null until startOneKeyLogin passes its checks; quitLoginPage and hideLoading tolerate
      * null, while requestLoginToken falls back to the phone dialog when it is null.
      */
     public static PhoneNumberAuthHelper authHelper;
    /**
     * Set once and never cleared in this class, so the token listener is registered at most once
     * per process.
     */
    public static volatile boolean authStarted;

    /**
     * 移动认证初始化
     */
    public static void startOneKeyLogin() {
        if (authStarted) return;
        // Nothing is initialised when both server-configured login type lists are empty.
        if (Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Kits.Empty.check(Constants.LOGIN_TYPE_LIST2)) {
            return;
        }
        // LOGIN_ONEKEY must appear in at least one of the two lists; otherwise an error is logged
        // and authHelper stays null, which later routes requestLoginToken to the phone login
        // dialog.
        boolean oneKeyInList1 = !Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY");
        boolean oneKeyInList2 = !Kits.Empty.check(Constants.LOGIN_TYPE_LIST2) && Constants.LOGIN_TYPE_LIST2.contains("LOGIN_ONEKEY");
        if (!oneKeyInList1 && !oneKeyInList2) {
            LogTool.e("服务端接口未配置手机一键登录");
            return;
        } else {
            // The flag is set before the helper is created, so a repeat call made during setup
            // returns at the first check.
            authStarted = true;
            //获取实例，需要传入Context和TokenResultListener
            authHelper = PhoneNumberAuthHelper.getInstance(AwSDK.mActivity, new TokenResultListener() {
                /**
                 * 获取token失败的回调
                 * @param ret 回调数据
                 */
                @Override
                public void onTokenFailed(String ret) {
                    LogTool.e("获取token失败：" + ret);
                    // Any failure disables the one-tap path for later requestLoginToken calls
                    // until a 600000 result resets it.
                    tokenAvailable = false;
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(ret);
                        // Only codes 600002 and 600011 show the SDK message, close the auth page
                        // and open the phone login dialog; other codes just log and clear the
                        // flag. A parse error is caught and printed.
                        if ("600002".equals(tokenRet.getCode()) || "600011".equals(tokenRet.getCode())) {
                            ToastUtil.toast(tokenRet.getMsg());
                            //关闭授权页
                            quitLoginPage(true);
                            new PhoneLoginDialog().showWithBack(AwSDK.mActivity, false, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 环境检查、唤起授权页及获取token的回调
                 * @param ret 回调数据
                 */
                @Override
                public void onTokenSuccess(String ret) {
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(ret);
                        // Code 600024 from the environment check triggers the number prefetch,
                        // whose success listener clears loginInProgress.
                        if ("600024".equals(tokenRet.getCode())) {
                            LogTool.e("本机终端\u2f79络环境\u2f40持\u2f00键登录" + ret);
                            retryPrefetch();
                        }
                        if ("600001".equals(tokenRet.getCode())) {
                            LogTool.e("唤起授权页成功：" + ret);
                        }
                        // Only this code carries a usable token; 600001 is just logged.
                        if ("600000".equals(tokenRet.getCode())) {
                            LogTool.e("获取token成功：");
                            tokenAvailable = true;
                            // A second token inside the ClickUtils window returns before hiding
                            // loading or sending a login request, so one tap cannot log in twice.
                            if (ClickUtils.isFastClick()) {
                                LogTool.e("登录防爆点击");
                                return;
                            }
                            hideLoading();
                            //获取token成功
                            reportClick("app_click_oneClickLogin");
                            // The token travels as the fourth argument, with the other credentials
                            // null and the type LOGIN_ONEKEY.
                            LoginApi.requestLogin(null, null, null, tokenRet.getToken(),"LOGIN_ONEKEY");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //开启SDK日志
            authHelper.getReporter().setLoggerEnable(true);
            //给授权SDK设置秘钥
            authHelper.setAuthSDKInfo(PHONE_ONE_KEY_SECRET);
            //环境检查
            authHelper.checkEnvAvailable(2);
            return;
        }
    }

    /**
     * Delegates straight to prefetchLoginNumber.
     */
    public static void retryPrefetch() {
        prefetchLoginNumber();
    }

    /**
     * Behaves exactly like reportEvent.
     */
    public static void reportClick(String type) {
        reportEvent(type);
    }

    /**
     * Hides the loading indicator before quitting the page; does nothing when the helper was never
     * created.
     */
    public static void quitLoginPage(boolean delay) {
        if (authHelper != null) {
            authHelper.hideLoginLoading();
            authHelper.quitLoginPage();
        }
    }

    public static void hideLoading() {
        if (authHelper != null) {
            authHelper.hideLoginLoading();
        }
    }

    /**
     * Queues the first-agreement event at most once: the stored flag is cleared before the event
     * is saved, so every later call returns at the first check.
     */
    public final void reportAgreementAgreed() {
        if (!MMKVUtils.needAgreeAgreementReport()) return;
        MMKVUtils.setNoNeedAgreeAgreementReport();
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_agreement_first_agree";
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Builds an event carrying the device MAC and stores it through MMKVUtils.saveEventData.
     */
    public static void reportEvent(String eventName) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventName;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * 发起一键登录
     */
    public void requestLoginToken(int timeOut) {
        // With no helper, or after a token or prefetch failure, the auth page is skipped and the
        // phone login dialog opens instead.
        if (authHelper == null || !tokenAvailable) {
            setLoginInProgress(false);
            new PhoneLoginDialog().showWithBack(AwSDK.mActivity, false, true);
            return;
        }
        // The flag goes up before the page opens, so a prefetch failure in the meantime opens a
        // fallback dialog.
        setLoginInProgress(true);
        configureAuthUi();
        // The result arrives in the TokenResultListener registered in startOneKeyLogin, not here.
        authHelper.getLoginToken(AwSDK.mActivity, timeOut);
    }

    /**
     * 配置移动认证授权页面UI
     */
    public final void configureAuthUi() {
        //移除contentView为xml的界面配置
        authHelper.removeAuthRegisterXmlConfig();
        //移除自定义view配置
        authHelper.removeAuthRegisterViewConfig();

        agreementChecked = Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreement();
        // filterLoginTypes returns fresh lists, so appending LOGIN_MORE below leaves the Constants
        // lists untouched.
        loginTypes = filterLoginTypes(LOGIN_TYPE_LIST1);
        moreLoginTypes = filterLoginTypes(LOGIN_TYPE_LIST2);
        if (!Kits.Empty.check(moreLoginTypes)) {
            // If LIST1 has no supported type but LIST2 has one, loginTypes becomes just
            // [LOGIN_MORE]. That size-1 case makes createLoginTypeView draw a single underlined
            // link instead of a button row.
            loginTypes.add("LOGIN_MORE");
        }

        //授权页是否竖屏
        boolean isVertical = !IS_LANDSCAPE;
        WindowManager windowManager = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int alertHeightInDp;
        // The dialog height drives every vertical offset through height = alertHeightInDp / 20
        // with integer division. For example, portrait without a logo gives 310 / 20 = 15, so the
        // login type row sits at 15 * 9 = 135 dp. Portrait with a logo gives 340 / 20 = 17, and
        // the row sits at 17 * 10 = 170 dp.
        if (Kits.Empty.check(LOGO_RES)) {
            alertHeightInDp = Constants.IS_LANDSCAPE ? 290 : 310;
        } else {
            alertHeightInDp = Constants.IS_LANDSCAPE ? 330 : 340;
        }
        //弹窗高度单位
        int height = alertHeightInDp / 20;
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                LogTool.d("一键登录code" + code);
                // Code 700003 flips the agreement state and saves it; every other code is only
                // logged.
                if (code.equals("700003")) {
                    //用户协议选中状态
                    setAgreementChecked(!isAgreementChecked());
                    MMKVUtils.setCheckAgreeAgreement(isAgreementChecked());
                }
            }
        });
        //自定义Xml布局，显示logo
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.aw_custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        //进行自定义控件涉及UI操作
                        ImageView iv = view.findViewById(R.id.iv_logo);
                        // With no LOGO_RES the logo view is hidden; otherwise the drawable is
                        // resolved by that resource name.
                        if (Kits.Empty.check(LOGO_RES)) {
                            iv.setVisibility(View.GONE);
                        } else {
                            iv.setImageDrawable(ContextCompat.getDrawable(AwSDK.mActivity, ResourceUtil.getDrawableId(AwSDK.mActivity, LOGO_RES)));
                        }

                    }
                })
                .build());
        // The dialog is 330 dp wide in portrait and 380 dp in landscape. The login button is 40 dp
        // narrower than the dialog, giving 290 dp and 340 dp.
        int logBtnWidth = 330;
        if (Constants.IS_LANDSCAPE) {
            logBtnWidth = 380;
        }
        int sloganTopY;
        // sloganTopY is passed to createLoginTypeView as the top margin of the login type row.
        if (Kits.Empty.check(LOGO_RES)) {
            sloganTopY = height * 9;
        } else {
            sloganTopY = height * 10;
        }
        int navCol = Color.parseColor("#ff7A0f");
        //自定义登录方式视图
        if (!Kits.Empty.check(loginTypes)) {
            authHelper.addAuthRegistViewConfig("aw_switch_mobile", new AuthRegisterViewConfig.Builder()
                    .setView(createLoginTypeView(sloganTopY))
                    .setRootViewId(0)
                    .build());
        }
        //checkbox图标
        Drawable check = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_check"));
        Drawable uncheck = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_uncheck"));
        // The two configurations differ only in offsets. With a logo, the number, slogan and
        // button sit lower, scaled by height; for example, landscape 330 / 20 = 16 puts the button
        // at 96 dp. The privacy line sits at 14 * height without login types, or at a fixed 240 dp
        // with them.
        if (!Kits.Empty.check(LOGO_RES)) {
            authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setLogoHidden(false)
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                    .setPrivacyOffsetY(Kits.Empty.check(loginTypes) ? height * 14 : 240)
                    .setWebNavColor(navCol)
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false)
                    .setNumFieldOffsetY(height * 2)
                    .setNumberSizeDp(22)
                    .setNumberColor(Color.parseColor("#323232"))
                    .setLogBtnWidth(logBtnWidth - 40)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnHeight(height * 3)
                    .setLogBtnTextSizeDp(17)
                    .setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundPath("login_btn_bg")
                    .setLogBtnOffsetY(height * 6)
                    .setSloganOffsetY(height * 4)
                    .setSloganTextSizeDp(14)
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setDialogWidth(logBtnWidth)
                    .setDialogHeight(alertHeightInDp)
                    .setScreenOrientation(isVertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreement())
                    .setUncheckedImgDrawable(uncheck)
                    .setCheckedImgDrawable(check)
                    .create());
        } else {
            // Without a logo the privacy offset is fixed: landscape 170 or 195, portrait 190 or
            // 210, with the larger value used when a login type row is shown.
            int privacyY;
            if (Constants.IS_LANDSCAPE) {
                privacyY = Kits.Empty.check(loginTypes) ? 170 : 195;
            } else {
                privacyY = Kits.Empty.check(loginTypes) ? 190 : 210;
            }
            authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setLogoHidden(false)
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                    .setPrivacyOffsetY(privacyY)
                    .setWebNavColor(navCol)
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false)
                    .setNumFieldOffsetY(0)
                    .setNumberSizeDp(22)
                    .setNumberColor(Color.parseColor("#323232"))
                    .setLogBtnWidth(logBtnWidth - 40)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnHeight(height * 3)
                    .setLogBtnTextSizeDp(17)
                    .setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundPath("login_btn_bg")
                    .setLogBtnOffsetY(height * 5)
                    .setSloganOffsetY(35)
                    .setSloganTextSizeDp(14)
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setDialogWidth(logBtnWidth)
                    .setDialogHeight(alertHeightInDp)
                    .setScreenOrientation(isVertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreement())
                    .setUncheckedImgDrawable(uncheck)
                    .setCheckedImgDrawable(check)
                    .create());
        }
    }

    /**
     * 预取号加速
     */
    public static void prefetchLoginNumber() {
        // Prefetch runs with a 5000 ms timeout. Its result does not go to the token listener but
        // to the callbacks below.
        authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                LogTool.e("预取号成功: " + ret);
                // A successful prefetch ends the in-progress state without requesting a token.
                setLoginInProgress(false);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                LogTool.e("预取号失败：" + ", " + ret);
                tokenAvailable = false;
                // A fallback dialog opens only when a login is in progress. It is the phone dialog
                // if LIST1 offers LOGIN_PHONE, and the generic login dialog otherwise.
                if (isLoginInProgress()) {
                    if (!Kits.Empty.check(LOGIN_TYPE_LIST1) && LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        new PhoneLoginDialog().showWithBack(AwSDK.mActivity, false, true);
                    } else {
                        new LoginDialog().show(AwSDK.mActivity);
                    }
                }
            }
        });
    }

    /**
     * 设置当前登录类型按钮UI
     */
    public View createLoginTypeView(int height) {
        // This branch is reached only when loginTypes holds just the appended LOGIN_MORE entry, as
        // worked out in configureAuthUi.
        if (!Kits.Empty.check(loginTypes) && loginTypes.size() == 1 && !Kits.Empty.check(moreLoginTypes)) {
            //更多登录方式
            TextView moreLoginTypeView = new TextView(AwSDK.mActivity);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(70));
            // The height parameter is a top margin in dp, not a view height.
            ll.setMargins(0, DensityUtil.dp2px(height), 0, 0);
            ll.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            moreLoginTypeView.setText(R.string.aw_more_login_type);
            moreLoginTypeView.setTextColor(Color.parseColor("#323232"));
            moreLoginTypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            moreLoginTypeView.setLayoutParams(ll);
            moreLoginTypeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            moreLoginTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick("app_click_moreLoginType");
                    new MoreLoginTypesPage().show(AwSDK.mActivity, true);
                    // The more-types page is shown before the auth page closes.
                    quitLoginPage(false);
                }
            });
            return moreLoginTypeView;
        }
        // Otherwise a horizontal RecyclerView of buttons, 285 by 70 dp with 21 dp side margins, is
        // inflated by resource name.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(DensityUtil.dp2px(285), DensityUtil.dp2px(70));
        ll.setMargins(DensityUtil.dp2px(21), DensityUtil.dp2px(height), DensityUtil.dp2px(21), 0);
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        View view = LayoutInflater.from(AwSDK.mActivity).inflate(ResourceUtil.getLayoutId(AwSDK.mActivity, "aw_phone_one_key_login_recyclview"), null);
        RecyclerView recyclerView = view.findViewById(ResourceUtil.getId(AwSDK.mActivity, "recyclerView"));
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(AwSDK.mActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is rebuilt on every configureAuthUi call and kept in the field, bound to the
        // current loginTypes.
        adapter = createAdapter(AwSDK.mActivity);
        recyclerView.setAdapter(adapter);
        view.setLayoutParams(ll);
        return view;
    }

    /**
     * 登录列表适配器
     */
    public final LoginTypeButtonAdapter createAdapter(Activity activity) {
        final LoginTypeButtonAdapter buttonAdapter = new LoginTypeButtonAdapter(activity);
        buttonAdapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeButtonAdapter.LoginTypeViewHolder>() {
            @Override
            public void onItemClick(int i, String model, int tag, LoginTypeButtonAdapter.LoginTypeViewHolder holder) {
                // Each tapped item's type string goes to onLoginTypeSelected.
                onLoginTypeSelected(activity, model);
            }
        });
        // The list passed here is the field itself, so it includes any LOGIN_MORE entry.
        buttonAdapter.setData(loginTypes);
        return buttonAdapter;
    }

    /**
     * Keeps LOGIN_PHONE, LOGIN_USER, LOGIN_VISITOR and LOGIN_WEIXIN in their original order,
     * duplicates included, and drops anything else such as LOGIN_ONEKEY.
     */
    public final List<String> filterLoginTypes(List<String> types) {
        List<String> phoneLoginType = new ArrayList<>();
        for (String temp : types) {
            if (temp.equals("LOGIN_PHONE") || temp.equals("LOGIN_USER") || temp.equals("LOGIN_VISITOR") || temp.equals("LOGIN_WEIXIN")) {
                phoneLoginType.add(temp);
            }
        }
        return phoneLoginType;
    }


    /**
     * 是否勾选了用户相关协议
     */
    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    /**
     * Returns the value just stored.
     */
    private boolean setAgreementChecked(boolean checked) {
        this.agreementChecked = checked;
        return agreementChecked;
    }

    /**
     * Returns its argument, not the previous value.
     */
    public static boolean setLoginInProgress(boolean loginInProgress) {
        OneKeyLoginManager.loginInProgress = loginInProgress;
        return loginInProgress;
    }

    /**
     * 半屏RV登录类别点击
     */
    public final void onLoginTypeSelected(Activity activity, String loginType) {
        //先检查用户协议是否选中
        if (!isAgreementChecked()) {
            // Until the checkbox is ticked, every button only shows a toast.
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        //上报首次同意协议埋点
        reportAgreementAgreed();
        // The agreement event above is reported before the switch, even for a type that no case
        // handles.
        switch (loginType) {
            case "LOGIN_PHONE":
                OneKeyLoginManager.reportEvent("app_login_phone");
                // PhoneLoginDialog.showWithBack is called here with the flags true, false, while
                // the fallback paths pass false, true.
                new PhoneLoginDialog().showWithBack(activity, true, false);
                quitLoginPage(false);
                break;
            case "LOGIN_USER":
                OneKeyLoginManager.reportEvent("app_login_account");
                new AccountLoginDialog().show(activity, true);
                quitLoginPage(false);
                break;
            case "LOGIN_WEIXIN":
                // After starting WeChat login, this case also opens the more-types page and closes
                // the auth page.
                OneKeyLoginManager.reportEvent("app_login_wechat");
                //微信登录
                WeChatLogin.login();
                //随后同样打开更多登录方式
                OneKeyLoginManager.reportEvent("app_click_moreLoginType");
                new MoreLoginTypesPage().show(activity, true);
                quitLoginPage(false);
                break;
            // Visitor login has its own fast-click guard and leaves the auth page open.
            case "LOGIN_VISITOR":
                //游客登录
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                OneKeyLoginManager.reportEvent("app_login_fast");
                // Registers a visitor account with every credential null.
                LoginApi.requestRegister(null, null, null, null, "LOGIN_VISITOR", false);

                break;
            case "LOGIN_MORE":
                // Follows the same path as the single more-types link in createLoginTypeView.
                OneKeyLoginManager.reportClick("app_click_moreLoginType");
                new MoreLoginTypesPage().show(activity, true);
                quitLoginPage(false);
                break;
        }
    }

}
