/*
 * Runs a two-step phone login dialog. The first step takes a phone number and requests a
 * verification code; the second takes the code and submits a phone login. showDialog builds the
 * view, caches its widgets in fields and resets to the phone step. switchStep and toggleMore then
 * flip visibility between the phone step, the code step and the extra login-type list, and
 * onBackClick walks back through those states. Every login action is gated on the agreement box,
 * and actions are recorded as events stored with the device MAC.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import app.login.LoginApi;
import app.login.OneKeyLoginManager;
import app.login.ui.LoginTypeAdapter;
import app.login.ui.LoginTypeButtonAdapter;
import app.notice.queue.SdkRequests;
import app.wechat.WeChatLogin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手机号登录
 */
public class PhoneLoginDialog {

    /**
     * Controls whether the direct login-type row shows in the phone step; switchStep reapplies it
     * each time it returns to that step.
     */
    public boolean showRecycler;


    /**
     * 手机号
     */
    public EditText phoneInput;

    /**
     * 手机号布局
     */
    public RelativeLayout phoneInputLayout;
    /**
     * 验证码布局
     */
    public RelativeLayout codeInputLayout;
    /**
     * 验证码
     */
    public EditText codeInput;
    /**
     * Shows the masked number the code was sent to, during the code step only.
     */
    public TextView phoneNumView;
    public TextView sendView;
    /**
     * phoneSender drives the tv_next view and codeSender the tv_send view. Both get send() after a
     * code request succeeds.
     */
    public SendVerifyCodeUtil phoneSender, codeSender;
    /**
     * 当前步骤 是/否为输入手机号步骤
     */
    public boolean inPhoneStep = true;
    public RecyclerView loginTypeList;
    public ImageView agreeBox;
    /**
     * Holds the filtered login types. loginTypes also gets a trailing LOGIN_MORE entry when
     * moreLoginTypes is non-empty.
     */
    public List<String> loginTypes, moreLoginTypes;
    public LoginTypeButtonAdapter loginTypeAdapter;
    public LoginTypeAdapter moreTypeAdapter;
    public RecyclerView moreTypeList;
    public RelativeLayout inputLayout;
    public ImageView backButton;
    /**
     * True while the extra login-type list replaces the input area; toggleMore flips it and
     * onBackClick reads it.
     */
    public boolean moreShown;

    public TextView questionView;
    public LinearLayout tagLayout;
    public ImageView logoView;

    /**
     * Holds the dialog that opened this one, or null. It is dismissed once this dialog shows and
     * shown again when back leaves the phone step. While it is set, the back button stays visible
     * in the phone step.
     */
    public Dialog parentDialog;
    /**
     * When true, back from the phone step requests a one-key login token instead of reopening a
     * parent.
     */
    public boolean showBack;
    public BaseDialog dialog;

    /**
     * 连续点击次数
     */
    public int clickCount = 0;

    /**
     * 上次点击时间
     */
    public long lastClickTime = 0;

    /**
     * Static, so it is shared by all instances. showDialog reloads it from the stored agreement
     * flag. onAgreeToggle records the agree-click event only while it is false, then sets it.
     */
    public static boolean agreeChecked;

    /**
     * 发送验证码
     */
    public final void sendVerifyCode(Activity context, boolean moveToNext) {
        String phoneString = phoneInput.getText().toString();

        // 手机号不合法则返回
        if (!Kits.checkPhone(phoneString)) {
            // An invalid number stops before any request, so neither the step nor the senders
            // change.
            return;
        }
        // Only onNext is overridden, so the senders start and the step changes only when the
        // request succeeds.
        SdkRequests.sendRegisterVerifyCode(context, phoneString, "login", new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                // Both senders start whether the request came from Next or from resend, each with
                // its own label.
                phoneSender.send("", "下一步");
                codeSender.send("", "重新发送");
                // This is true only when the call comes from onNextClick. Resend passes false, so
                // the code step stays as it is.
                if (moveToNext) {
                    // 点击 下一步 应该切换界面到验证码
                    switchStep();
                }
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });
    }


    public void show(Activity context, boolean showRecycler) {
        showWithDialog(context, null, showRecycler);
    }

    /**
     * Passes the opener as parentDialog, which is dismissed after this dialog shows and reopened
     * by back.
     */
    public void showWithDialog(Activity context, Dialog dialog, boolean showRecycler) {
        showDialog(context, dialog, false, showRecycler);
    }

    /**
     * With showBack true, back from the phone step requests a one-key login token.
     */
    public void showWithBack(Activity context, boolean showBack, boolean showRecycler) {
        showDialog(context, null, showBack, showRecycler);
    }

    /**
     * The parameter named dialog is the parent, while this.dialog is the new dialog. Edits here
     * must keep the two apart.
     */
    public void showDialog(Activity context, Dialog dialog, boolean showBack,
                           boolean showRecycler) {
        // Closes a dialog this instance built earlier before the field is overwritten.
        dismissDialog();
        this.parentDialog = dialog;
        this.showBack = showBack;
        this.showRecycler = showRecycler;
        // filterLoginTypes returns new lists, so appending LOGIN_MORE below leaves the Constants
        // lists unchanged.
        loginTypes = filterLoginTypes(Constants.LOGIN_TYPE_LIST1);
        moreLoginTypes = filterLoginTypes(Constants.LOGIN_TYPE_LIST2);
        // If LIST2 holds only types outside the three kept ones, moreLoginTypes is empty and no
        // LOGIN_MORE button is added.
        if (!Kits.Empty.check(moreLoginTypes)) {

            loginTypes.add("LOGIN_MORE");
        }

        String phoneLayoutName;
        int dialogWidth;
        // Landscape uses a 360dp dialog with its own layout; portrait uses 330dp with the vertical
        // layout.
        if (Constants.IS_LANDSCAPE) {
            dialogWidth = 360;
            phoneLayoutName = "aw_phone_login_new";
        } else {
            dialogWidth = 330;
            phoneLayoutName = "aw_phone_login_new_vertical";
        }
        // The back handler captures the parent dialog and showBack as they are at build time.
        // Every other handler routes into this instance's methods.
        this.dialog = new BaseDialog.Builder(context, phoneLayoutName, PhoneLoginDialog.class.getName())
                .widthDp(dialogWidth).addViewOnclick(ResourceUtil.getId(context, "iv_back"), v -> onBackClick(showBack, dialog, v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_login"), v -> onConfirmClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_next"), v -> onNextClick(context, v))
                .addViewOnclick(ResourceUtil.getId(context, "iv_select"), v -> onAgreeToggle(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_service_agreement"), v -> AgreementOpener.open(context, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(context, "tv_privacy"), v -> AgreementOpener.open(context, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(context, "tv_child_privacy"), v -> AgreementOpener.open(context, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(context, "tv_three_share"), v -> AgreementOpener.open(context, Constants.THREE_SHARE_URL))

                .addViewOnclick(ResourceUtil.getId(context, "tv_log"), v -> onLogClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "iv_logo"), v -> onLogoClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_question"), v -> onServiceClick(context, v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_send"), v -> onSendClick(context, v))
                .build();
        this.dialog.show();

        // The parent is closed after this dialog is shown, not before.
        if (dialog != null) {
            dialog.dismiss();
        }


        reportEvent("app_login_phone_dialog_show");


        // Re-syncs the checkbox with the stored agreement flag, but only when IS_AGREE_POLICY is
        // on.
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (PhoneLoginDialog.this.dialog != null && agreeBox != null && Constants.IS_AGREE_POLICY) {
                    agreeBox.setSelected(MMKVUtils.isCheckAgreeAgreement());
                }
            }
        });

        // Reloaded on every show, so if the stored flag is already true, the first agree click
        // records no event.
        agreeChecked = MMKVUtils.isCheckAgreeAgreement();

        phoneInput = this.dialog.findViewById(ResourceUtil.getId(context, "et_phone"));
        codeInput = this.dialog.findViewById(ResourceUtil.getId(context, "et_code"));

        TextView nextView = this.dialog.findViewById(ResourceUtil.getId(context, "tv_next"));
        phoneSender = new SendVerifyCodeUtil(nextView);
        phoneInputLayout = this.dialog.findViewById(ResourceUtil.getId(context, "rl_input_num"));
        codeInputLayout = this.dialog.findViewById(ResourceUtil.getId(context, "rl_input_code"));
        // Each showDialog starts in the phone step with the code input hidden, even if this
        // instance was last left in the code step.
        inPhoneStep = true;
        phoneInputLayout.setVisibility(View.VISIBLE);
        codeInputLayout.setVisibility(View.GONE);

        loginTypeList = this.dialog.findViewById(ResourceUtil.getId(context, "recyclerView"));
        moreTypeList = this.dialog.findViewById(ResourceUtil.getId(context, "recyclerView_large"));
        inputLayout = this.dialog.findViewById(ResourceUtil.getId(context, "rl_input"));
        questionView = this.dialog.findViewById(ResourceUtil.getId(context, "tv_question"));
        sendView = this.dialog.findViewById(ResourceUtil.getId(context, "tv_send"));
        codeSender = new SendVerifyCodeUtil(sendView);
        tagLayout = this.dialog.findViewById(ResourceUtil.getId(context, "ll_tag"));
        phoneNumView = this.dialog.findViewById(ResourceUtil.getId(context, "tv_phone_num"));
        // An empty LOGO_RES hides the logo. Otherwise the drawable is looked up by that name and
        // shown.
        logoView = this.dialog.findViewById(ResourceUtil.getId(context, "iv_logo"));

        //显示logo
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoView.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context,
                    ResourceUtil.getDrawableId(context, Constants.LOGO_RES));
            logoView.setImageDrawable(drawable);

            logoView.setVisibility(View.VISIBLE);
        }


        agreeBox = this.dialog.findViewById(ResourceUtil.getId(context, "iv_select"));
        // When IS_AGREE_POLICY is off, no selection is set here, yet login actions still require
        // the box to be selected.
        if (Constants.IS_AGREE_POLICY) {
            agreeBox.setSelected(MMKVUtils.isCheckAgreeAgreement());
        }
        backButton = this.dialog.findViewById(ResourceUtil.getId(context, "iv_back"));
        // inPhoneStep was set to true above, so this branch runs. In the phone step, back is
        // visible only with showBack or a parent.
        if (inPhoneStep) {
            if (showBack || dialog != null) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
            // Consuming the back key keeps the dialog open, so the on-screen back button is the
            // only way to move between states.
            this.dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        // This only hides the row; otherwise it keeps its layout visibility.
        if (!showRecycler) {
            loginTypeList.setVisibility(View.GONE);
        }
        // The adapters read loginTypes and moreLoginTypes, so both must be filled before these
        // calls.
        initList(context);
        initLargeList(context);
    }

    public void switchStep() {
        // Flips first, so every visibility below reflects the step being entered.
        inPhoneStep = !inPhoneStep;
        // A null back button means showDialog never ran, so there are no views to update.
        if (backButton == null) {
            return;
        }
        if (null != backButton) {
            // In the code step, back is always shown because it returns to the phone step.
            if (!inPhoneStep) {

                backButton.setVisibility(View.VISIBLE);
            } else if (showBack || parentDialog != null) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }

        if (null != codeInputLayout) {
            codeInputLayout.setVisibility(inPhoneStep ? View.GONE : View.VISIBLE);
        }
        if (null != phoneInputLayout) {
            phoneInputLayout.setVisibility(inPhoneStep ? View.VISIBLE : View.GONE);
        }
        if (null != loginTypeList) {
            // On entering the phone step, the row then follows showRecycler rather than being
            // forced visible.
            loginTypeList.setVisibility(inPhoneStep ? View.VISIBLE : View.GONE);
            if (inPhoneStep) {
                loginTypeList.setVisibility(showRecycler ? View.VISIBLE : View.GONE);
            }
        }

        if (null != questionView) {
            questionView.setVisibility(inPhoneStep ? View.GONE : View.VISIBLE);
        }

        if (null != tagLayout) {
            tagLayout.setVisibility(inPhoneStep ? View.VISIBLE : View.GONE);
        }

        if (null != phoneNumView) {
            phoneNumView.setVisibility(inPhoneStep ? View.GONE : View.VISIBLE);
            // For example, typing "13812345678" shows "发送至：138****5678". An empty input leaves the
            // previous text in place.
            String maskPhone = maskPhone(phoneInput.getText().toString());
            if (!Kits.Empty.check(maskPhone)) {
                phoneNumView.setText("发送至：" + maskPhone);
            }
        }

        if (null != logoView) {
            // The logo is hidden in the code step and rebuilt from LOGO_RES through the SDK
            // activity on the way back.
            if (!inPhoneStep) {
                logoView.setVisibility(View.GONE);
            } else {
                if (Kits.Empty.check(Constants.LOGO_RES)) {
                    logoView.setVisibility(View.GONE);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(AwSDK.mActivity,
                            ResourceUtil.getDrawableId(AwSDK.mActivity, Constants.LOGO_RES));
                    logoView.setImageDrawable(drawable);
                    logoView.setVisibility(View.VISIBLE);
                }
            }
        }


        // Reapplied after every switch so the back key stays consumed.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Counts taps in a window that starts at its first tap, because lastClickTime moves only when
     * a new window starts. Taps at 0, 1000, 2000, 2500 and 2900 ms reach 5 and toggle
     * LogTool.isDebug. A tap at 3100 ms would instead start a new window with a count of 1.
     */
    public void onDebugTap() {
        // 记录当前点击时间
        long currentTime = System.currentTimeMillis();
        // 判断与上次计时起点的时间间隔是否在指定时间内
        if (lastClickTime != 0 && currentTime - lastClickTime <= 3000) {
            // This tap falls inside the current window, so it adds to the count.
            clickCount++;
        } else {
            // 如果超过指定时间间隔，则从头开始计数
            lastClickTime = currentTime;
            clickCount = 1;
        }

        // 如果连续点击次数达到5次，则切换日志开关
        if (clickCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Both values reset, so the next tap opens a fresh window at a count of 1 through the
            // else branch.
            clickCount = 0;
            lastClickTime = 0;
        }

    }
    /**
     * 手机号脱敏：保留前三位和第八位起，中间用****代替
     */
    public String maskPhone(String phone) {
        if (Kits.Empty.check(phone)) {
            return "";
        }

        // "13812345678" becomes "138****5678". A 12-character input keeps its last five characters
        // after the stars. Shorter inputs come back unchanged.
        if (phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        return phone;
    }

    /**
     * 初始化直接显示的登录列表
     */
    public void initList(Activity context) {

        // Lays out the direct buttons in a horizontal, non-reversed row; clicks go through
        // onLoginType.
        SyLinearLayoutManager mLinearLayoutManager = new SyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        loginTypeList.setLayoutManager(mLinearLayoutManager);
        loginTypeAdapter = createAdapter(context);

        loginTypeList.setAdapter(loginTypeAdapter);
    }


    /**
     * 初始化 更多登录列表
     */
    public void initLargeList(Activity context) {

        // The extra list uses the same horizontal layout, and its clicks also go through
        // onLoginType.
        SyLinearLayoutManager mLinearLayoutManager = new SyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        moreTypeList.setLayoutManager(mLinearLayoutManager);
        moreTypeAdapter = createLargeAdapter(context);

        moreTypeList.setAdapter(moreTypeAdapter);
    }


    public void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }


    /**
     * Binds moreLoginTypes. It shares onLoginType with the direct row, so the agreement check
     * applies to both.
     */
    public final LoginTypeAdapter createLargeAdapter(Activity context) {

        LoginTypeAdapter adapter = new LoginTypeAdapter(context);
        adapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeAdapter.LoginTypeViewHolder>() {
            @Override
            public void onItemClick(int position, String loginType, int viewType, LoginTypeAdapter.LoginTypeViewHolder vh) {
                onLoginType(context, loginType);
            }
        });
        adapter.setData(moreLoginTypes);
        return adapter;
    }

    public final LoginTypeButtonAdapter createAdapter(Activity context) {

        LoginTypeButtonAdapter adapter = new LoginTypeButtonAdapter(context);
        adapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeButtonAdapter.LoginTypeViewHolder>() {
            @Override
            public void onItemClick(int position, String loginType, int viewType, LoginTypeButtonAdapter.LoginTypeViewHolder vh) {
                onLoginType(context, loginType);
            }
        });
        adapter.setData(loginTypes);
        return adapter;
    }


    /**
     * Every login type first needs the agreement box selected, then records the one-time agreement
     * event before dispatching. A type that matches no case does nothing after that.
     */
    public final void onLoginType(Activity context, String loginType) {
        if (agreeBox != null && !agreeBox.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }

        // Runs before the switch, so even opening the extra list counts as the first agreement.
        this.reportAgreeOnce();

        switch (loginType) {
            case "LOGIN_WEIXIN":
                reportEvent("app_login_wechat");
                WeChatLogin.login();

                break;
            case "LOGIN_USER":
                reportEvent("app_login_account");
                // Passes this dialog as the account dialog's parent; it is not dismissed here.
                new AccountLoginDialog().show(context, this.dialog);
                break;
            case "LOGIN_VISITOR":
                // Only the visitor path is throttled here. A rejected fast click returns before
                // its event is recorded.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }

                reportEvent("app_login_fast");

                // Visitor login sends no credentials, only its type and false.
                LoginApi.requestRegister(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_MORE":

                //上报更多事件
                reportEvent("app_click_moreLoginType");
                // LOGIN_MORE is the entry appended in showDialog; it swaps rows instead of logging
                // in.
                toggleMore();

                break;
        }
    }


    /**
     * 上报事件 基础处理 添加 mac参数
     */
    public final void reportEvent(String eventId) {

        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventId;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * A persisted flag gates the event and is cleared before the event is saved. As a result, the
     * first-agreement event is stored once across dialogs.
     */
    public final void reportAgreeOnce() {
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }

    public final List<String> filterLoginTypes(List<String> allLoginTypes) {

        Iterator<String> it = allLoginTypes.iterator();
        // Copies into a new list, keeping input order and any duplicates; the input list is not
        // modified.
        List<String> types = new ArrayList<>();
        while (it.hasNext()) {
            String loginType = it.next();

            // 只保留账号、游客、微信三种登录方式
            if (loginType.equals("LOGIN_USER") || loginType.equals("LOGIN_VISITOR") ||
                    loginType.equals("LOGIN_WEIXIN")
            ) {
                types.add(loginType);
            }
        }
        return types;
    }

    /**
     * 联系客服
     */
    private void onServiceClick(Activity context, View v) {
        reportEvent("app_click_contactService");

        // A non-empty service menu URL takes precedence and opens in the float ball web dialog.
        // Otherwise a contact dialog opens only when IS_SHOW_SERVICE_DIALOG is set; failing that,
        // the tap only records the event.
        if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
            FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
        } else {
            if (Constants.IS_SHOW_SERVICE_DIALOG) {
                new ContactServiceDialog().show(context);
            }
        }
    }

    /**
     * Handles three states. In the phone step with the extra list closed, back leaves this dialog.
     * With the extra list open, back closes it. In the code step, back returns to the phone step.
     */
    private void onBackClick(boolean showBack, Dialog dialog, View v) {
        if (inPhoneStep && !moreShown) {
            if (showBack) {
                // With showBack, leaving requests a one-key login token with 5000 before closing
                // this dialog.
                new OneKeyLoginManager().requestLoginToken(5000);
                dismissDialog();
            } else {
                // Without showBack, the parent captured at build time is shown again before this
                // dialog closes. With no parent, it simply closes.
                if (null != dialog) {
                    dialog.show();
                }
                dismissDialog();
            }
        } else {
            if (moreShown) {
                //切换回来即可
                toggleMore();
            } else {
                switchStep();
            }
        }

    }

    /**
     * 切换显示更多登录方式
     */
    public final void toggleMore() {
        // Opening the list hides the input area and the direct row. Collapsing restores both.
        moreShown = !moreShown;
        if (loginTypeList != null) {
            loginTypeList.setVisibility(moreShown ? View.GONE : View.VISIBLE);
        }
        if (moreTypeList != null) {
            moreTypeList.setVisibility(moreShown ? View.VISIBLE : View.GONE);
        }

        if (inputLayout != null) {
            inputLayout.setVisibility(moreShown ? View.GONE : View.VISIBLE);
        }
        // While the list is open, back is shown so it can be closed. On collapse, back stays
        // visible only with showBack or a parent.
        if (backButton != null) {
            backButton.setVisibility(moreShown ? View.VISIBLE : View.GONE);
            // 收起更多时，若允许返回或有上级弹窗，则不隐藏back
            if (!moreShown) {
                if (showBack || parentDialog != null) {
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 输入验证码后的确定按钮
     */
    private void onConfirmClick(View v) {
        // Checks run in order: agreement, phone format, code format, then the fast-click throttle.
        // Only an agreement failure shows a toast here, and the event is recorded only after every
        // check passes.
        if (agreeBox != null && !agreeBox.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }

        String phone = phoneInput.getText().toString();
        if (!Kits.checkPhone(phone)) {
            return;
        }

        String verifyCode = codeInput.getText().toString();

        if (!Kits.checkVerifyCode(verifyCode)) {
            return;
        }

        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }

        reportEvent("app_login_phone_confirm");

        // Phone login sends the number and code with type LOGIN_PHONE and leaves the first two
        // fields null.
        LoginApi.requestLogin(null, null, phone, verifyCode, "LOGIN_PHONE");
    }

    /**
     * The log text and the logo feed the same counter, so taps on either add up.
     */
    private void onLogClick(View v) {
        onDebugTap();
    }

    private void onLogoClick(View v) {
        onDebugTap();
    }

    /**
     * Resend passes false, so the current step is kept.
     */
    private void onSendClick(Activity context, View v) {
        sendVerifyCode(context, false);
    }

    private void onNextClick(Activity context, View v) {
        // Only the Next button checks the agreement before requesting a code; resend goes straight
        // to sendVerifyCode.
        if (agreeBox != null && !agreeBox.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        reportEvent("app_login_phone_nextstep");
        sendVerifyCode(context, true);
    }

    private void onAgreeToggle(View v) {
        if (agreeBox != null) {
            // The new selection is persisted at once, so the next showDialog starts with it.
            agreeBox.setSelected(!agreeBox.isSelected());
            MMKVUtils.setCheckAgreeAgreement(agreeBox.isSelected());
        }
        // Because the flag is static, this event is recorded at most once until showDialog reloads
        // it as false.
        if (!agreeChecked) {
            agreeChecked = true;
            reportEvent("app_click_agree_agreement_privacy");
        }
    }
}
