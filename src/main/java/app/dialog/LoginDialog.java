/*
 * Presents the main login chooser. Two login-type lists from Constants are filtered down to four
 * supported types, and a horizontal RecyclerView shows the primary list, with an underlined link
 * that switches to the alternate list. Picking a type is gated by the agreement checkbox, whose
 * state is persisted through MMKVUtils. Each type records an analytics event and then opens the
 * phone or account dialog, starts a visitor registration, or starts WeChat login. showDialog must
 * run first, because it builds the dialog and stores the views and adapter that toggleLoginTypes
 * and the click handlers read.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.login.ui.LoginTypeAdapter;
import app.login.LoginApi;
import app.wechat.WeChatLogin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginDialog {

    //是否同意协议
    public static boolean agreementClicked = false;
    public BaseDialog dialog;
    public List<String> loginTypes;
    /**
     * Types shown after tapping the "more" link; when empty, the link is hidden.
     */
    public List<String> loginTypesAlt;
    public LoginTypeAdapter loginTypeAdapter;
    public TextView moreLoginTypeText;
    public ImageView backIcon;
    public ImageView agreeIcon;

    /**
     * Counts debug-toggle taps within the current three-second window that started at
     * lastClickTime.
     */
    public int clickCount = 0;
    public long lastClickTime = 0L;
    /**
     * The dialog that opened this one: it is dismissed once this dialog is up and shown again when
     * back is pressed on the primary list.
     */
    public Dialog parentDialog;
    /**
     * Which list the adapter currently holds; this decides whether back closes the dialog or
     * returns to the primary list.
     */
    public boolean showingPrimaryTypes = true;

    public void show(Activity activity) {
        showDialog(activity, null);
    }

    public void showDialog(final Activity activity, Dialog parentDialog) {
        // Also resets to the primary list, so a reused instance never reopens on the alternate
        // list.
        dismissDialog();
        showingPrimaryTypes = true;
        // filterLoginTypes removes entries from the Constants lists themselves, so any later
        // reader of those lists also sees only the four supported types.
        loginTypes = filterLoginTypes(Constants.LOGIN_TYPE_LIST1);
        loginTypesAlt = filterLoginTypes(Constants.LOGIN_TYPE_LIST2);
        this.parentDialog = parentDialog;

        int widthDp;
        String layoutName;

        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_main_login_horizontal2";
            widthDp = 380;
        } else {
            layoutName = "aw_dialog_main_login2_vertical";
            widthDp = 330;
        }

        dialog = new BaseDialog.Builder(activity, layoutName, LoginDialog.class.getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> onBackClick(parentDialog, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_more_login_type"), this::onMoreLoginTypeClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), this::onAgreeClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementOpener.open(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementOpener.open(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementOpener.open(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementOpener.open(activity, Constants.THREE_SHARE_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), this::onLogClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), this::onLogoClick)
                .build();
        dialog.show();

        // The parent is dismissed only after the new dialog is shown, so the screen is never left
        // without a dialog between the two.
        if (parentDialog != null) {
            parentDialog.dismiss();
        }
        // Starts from the persisted agreement, so the first-tap event in onAgreeClick is skipped
        // when agreement was already stored as accepted.
        agreementClicked = MMKVUtils.isCheckAgreeAgreement();

        ImageView logoImgView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // Hiding the logo also removes one of the two debug-toggle tap targets, leaving tv_log.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoImgView.setVisibility(View.GONE);
        } else {
            Drawable resUrlLogo = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            logoImgView.setImageDrawable(resUrlLogo);
        }

        agreeIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // Without IS_AGREE_POLICY the checkbox keeps its layout default, and that selection still
        // gates onLoginTypeSelected.
        if (Constants.IS_AGREE_POLICY) {
            agreeIcon.setSelected(MMKVUtils.isCheckAgreeAgreement());
        }

        backIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        // Always true here because of the reset above: back appears only when saved accounts
        // exist, and with none the back key is swallowed so the chooser cannot be dismissed.
        if (showingPrimaryTypes) {
            ArrayList<LoginResultBean.DataBean> userInfoArrayList = MMKVUtils.getUserInfoList();
            backIcon.setVisibility(Kits.Empty.check(userInfoArrayList) ? View.GONE : View.VISIBLE);
            if (Kits.Empty.check(userInfoArrayList)) {
                dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            }
        }

        moreLoginTypeText = dialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        moreLoginTypeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // With no alternate types there is nothing to switch to, so the link is hidden.
        if (Kits.Empty.check(loginTypesAlt)) {
            moreLoginTypeText.setVisibility(View.GONE);
        }

        setupRecyclerView(activity);

        // Re-reads the stored agreement whenever the dialog shows, so the checkbox matches it;
        // returns early if the dialog or icon has not been set yet.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (LoginDialog.this.dialog == null) {
                    return;
                }
                if (agreeIcon == null) {
                    return;
                }
                if (Constants.IS_AGREE_POLICY) {
                    agreeIcon.setSelected(MMKVUtils.isCheckAgreeAgreement());
                }
            }
        });

    }

    public void toggleLoginTypes() {
        // The flag flips before the null check, so state changes even when the views have not been
        // looked up.
        showingPrimaryTypes = !showingPrimaryTypes;

        if (backIcon == null || moreLoginTypeText == null) {
            return;
        }

        ArrayList<LoginResultBean.DataBean> userInfoArrayList = MMKVUtils.getUserInfoList();
        if (backIcon != null) {
            // Back stays visible on the alternate list, where it returns to the primary list, or
            // when a parent dialog or saved accounts exist, as in showDialog.
            if (!showingPrimaryTypes) {
                backIcon.setVisibility(View.VISIBLE);
            } else if (parentDialog != null || !Kits.Empty.check(userInfoArrayList)) {
                backIcon.setVisibility(View.VISIBLE);
            } else {
                backIcon.setVisibility(View.GONE);
            }
        }

        if (moreLoginTypeText != null) {
            // The link is offered only on the primary list; on the alternate list, back takes its
            // place.
            moreLoginTypeText.setVisibility(showingPrimaryTypes ? View.VISIBLE : View.GONE);
        }

        // Same rule as showDialog: without saved accounts the back key is swallowed.
        if (Kits.Empty.check(userInfoArrayList)) {
            dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        // Swaps the data in the existing adapter rather than creating a new one.
        List<String> typeList = showingPrimaryTypes ? loginTypes : this.loginTypesAlt;
        if (loginTypeAdapter != null) {
            loginTypeAdapter.setData(typeList);
        }

    }

    // five clicks within three seconds toggle debug logging
    public void countDebugClick() {
        long now = System.currentTimeMillis();
        // The window runs from the first tap, because lastClickTime is only set on a reset. For
        // example, a tap at 0 ms sets the count to 1, and taps at 1000, 2000, 2500 and 2900 ms
        // raise it to 5, which flips debug logging. A tap at 3500 ms would restart the count at 1.
        if (lastClickTime == 0 || now - lastClickTime > 3000) {
            clickCount = 1;
            lastClickTime = now;
        } else {
            clickCount++;
        }

        if (clickCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Both are reset so that the next five taps toggle logging back.
            clickCount = 0;
            lastClickTime = 0L;
        }
    }

    public void setupRecyclerView(Activity activity) {
        RecyclerView recyclerView = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter is kept in a field so toggleLoginTypes can swap its data later.
        recyclerView.setAdapter(loginTypeAdapter = createLoginTypeAdapter(activity));
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onBackClick(Dialog parentDialog, View v) {
        // On the primary list, back reshows the parent, if there is one, and closes this dialog;
        // on the alternate list, it only switches back to the primary list.
        if (showingPrimaryTypes) {
            if (parentDialog != null) {
                parentDialog.show();
            }
            dismissDialog();
        } else {
            toggleLoginTypes();
        }
    }

    private void onMoreLoginTypeClick(View v) {
        reportEvent("app_click_moreLoginType");
        toggleLoginTypes();
    }

    private void onAgreeClick(View v) {
        if (agreeIcon != null) {
            // The new choice is persisted, so the next showDialog and onShow start from it.
            agreeIcon.setSelected(!agreeIcon.isSelected());
            MMKVUtils.setCheckAgreeAgreement(agreeIcon.isSelected());
        }

        // agreementClicked is static, so this event fires at most once per process, and not at all
        // if agreement was already stored when the dialog opened.
        if (!agreementClicked) {
            agreementClicked = true;
            reportEvent("app_click_agree_agreement_privacy");
        }
    }

    private void onLogoClick(View v) {
        countDebugClick();
    }

    private void onLogClick(View v) {
        countDebugClick();
    }

    public final LoginTypeAdapter createLoginTypeAdapter(final Activity activity) {

        LoginTypeAdapter adapter = new LoginTypeAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeAdapter.LoginTypeViewHolder>() {
            @Override
            public void onItemClick(int position, String data, int action, LoginTypeAdapter.LoginTypeViewHolder mHolder) {
                onLoginTypeSelected(activity, data);
            }
        });
        adapter.setData(loginTypes);
        return adapter;
    }

    public final void onLoginTypeSelected(Activity activity, String type) {
        // A null agreeIcon, which happens before showDialog, lets the selection through; an
        // unchecked box stops it with a toast.
        if (agreeIcon != null && !agreeIcon.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        // Runs only after the agreement check passes, so the first-agree event is tied to an
        // actual login attempt.
        reportAgreementFirstAgree();

        // Any value other than these four cases does nothing; the filtered lists hold only these
        // four.
        switch (type) {
            case "LOGIN_PHONE":
                reportEvent("app_login_phone");

                PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog();
                // This dialog is handed to the next dialog as its parent.
                phoneLoginDialog.showWithDialog(activity, dialog, false);
                break;
            case "LOGIN_USER":
                reportEvent("app_login_account");

                AccountLoginDialog accountLoginDialog = new AccountLoginDialog();
                accountLoginDialog.show(activity, dialog);
                break;
            case "LOGIN_VISITOR":
                // Only visitor login is debounced, because it fires a network registration
                // directly rather than opening another dialog.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                reportEvent("app_login_fast");
                // A visitor registration sends no credentials, only the type.
                LoginApi.requestRegister(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_WEIXIN":
                reportEvent("app_login_wechat");
                WeChatLogin.login();
                break;
        }
    }

    public final void reportEvent(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        // Every event carries the device MAC and is stored through MMKVUtils rather than sent from
        // here.
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    public final void reportAgreementFirstAgree() {
        // The stored flag is cleared before saving, so this event is recorded only once across
        // sessions.
        if (!MMKVUtils.needAgreeAgreementReport()) {
            return;
        }

        MMKVUtils.setNoNeedAgreeAgreementReport();
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_agreement_first_agree";
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    // removes unsupported login types from the given list in place
    public final List<String> filterLoginTypes(List<String> typeList) {
        Iterator<String> it = typeList.iterator();
        while (it.hasNext()) {
            String type = it.next();
            // Supported types fall through the empty branch and are kept; every other entry is
            // removed through the iterator, so the list must support removal.
            if (type.equals("LOGIN_PHONE") || type.equals("LOGIN_USER") || type.equals("LOGIN_VISITOR") || type.equals("LOGIN_WEIXIN")) {

            } else {
                it.remove();
            }
        }
        return typeList;
    }
}
