/*
 * Shows the quick-login dialog for accounts saved on the device. It displays the first saved
 * account, lets the user pick or delete others from a dropdown list, and logs in with the stored
 * credentials. show builds the dialog, finds the views, fills in the first account and then calls
 * initAccountList, which creates the adapter used later by the list toggle and by login. The
 * agreement box mirrors the stored flag and must be selected before login. The back key is
 * consumed.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventData.EventsBean;
import com.beldano.sdk.bean.LoginResultBean.DataBean;
import com.beldano.sdk.ui.view.recycler.MyNestedScrollView;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.login.LoginApi;
import app.login.OneKeyLoginManager;
import app.login.ui.UserAccountAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.beldano.sdk.Constants.CHILDREN_URL;
import static com.beldano.sdk.Constants.IS_AGREE_POLICY;
import static com.beldano.sdk.Constants.IS_LANDSCAPE;
import static com.beldano.sdk.Constants.LOGIN_TYPE_LIST1;
import static com.beldano.sdk.Constants.THREE_SHARE_URL;
import static com.beldano.sdk.util.LogTool.e;
import static com.beldano.sdk.util.MMKVUtils.deleteUserInfo;
import static com.beldano.sdk.util.MMKVUtils.isCheckAgreeAgreement;
import static com.beldano.sdk.util.MMKVUtils.needAgreeAgreementReport;
import static com.beldano.sdk.util.MMKVUtils.saveEventData;
import static com.beldano.sdk.util.MMKVUtils.setCheckAgreeAgreement;
import static com.beldano.sdk.util.MMKVUtils.setNoNeedAgreeAgreementReport;
import static com.beldano.sdk.util.ResourceUtil.getDrawableId;

public class FastLoginDialog {
    /**
     * Created in initAccountList. toggleAccountList and onLoginClick use it without a null check,
     * so they rely on show having run.
     */
    public UserAccountAdapter adapter;

    public ImageView agreeCheckBox;
    public RecyclerView recyclerView;
    public MyNestedScrollView accountListView;

    /**
     * Created on the first other-login fallback and reused afterwards, so the same LoginDialog
     * instance is shown each time.
     */
    public LoginDialog loginDialog;

    public ImageView loginTypeIcon;

    public TextView accountText;

    /**
     * Reloaded from storage each time the list opens. An empty or missing result becomes a new
     * empty list, so it is not null after the first opening.
     */
    public ArrayList<DataBean> userInfoList;
    public BaseDialog dialog;

    /**
     * Landscape uses the horizontal layout at 400 dp, portrait uses 320 dp.
     */
    public void show(Activity activity) {

        dismiss();

        int width;
        String layoutName;

        if (IS_LANDSCAPE) {
            width = 400;
            layoutName = "aw_dialog_account_fast_login_horizontal";
        }
        else {
            width = 320;
            layoutName = "aw_dialog_account_fast_login";
        }

        dialog = new BaseDialog.Builder(activity, layoutName, FastLoginDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "rl_tag"), this::toggleAccountList)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_other_login"), v -> onOtherLoginClick(activity, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), this::onLoginClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), this::onAgreeClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementOpener.open(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementOpener.open(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v->AgreementOpener.open(activity, CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementOpener.open(activity, THREE_SHARE_URL))
                .build();
        dialog.show();

        // Reapplies the stored agree state when the show event arrives, the same as the direct
        // call below.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog0) {
                if (dialog != null && agreeCheckBox != null) {
                    if (IS_AGREE_POLICY) {
                        agreeCheckBox.setSelected(isCheckAgreeAgreement());
                    }
                }
            }
        });

        ImageView logoImageView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no LOGO_RES the logo view is hidden. Otherwise the drawable is looked up by that
        // name and shown.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoImageView.setVisibility(View.GONE);
        }
        else {
            logoImageView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }

        // Returning true for every back-key event consumes it, so the back button cannot close
        // this dialog.
        dialog.setOnKeyListener((dialog0, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        agreeCheckBox = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

        if (IS_AGREE_POLICY) {
            //恢复已保存的勾选状态
            agreeCheckBox.setSelected(isCheckAgreeAgreement());
        }

        accountListView = dialog.findViewById(ResourceUtil.getId(activity, "nested_scroll_view"));
        loginTypeIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_login_type"));
        accountText = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));

        //显示第一个账号
        DataBean info = MMKVUtils.getFirstUserInfo();
        // showAccountInfo ignores a null record, so with no saved account the account text keeps
        // its layout value.
        showAccountInfo(activity, info);

        // Must run after the dialog is built, since it finds the list inside it, and before any
        // tap on the tag or login view, since both use the adapter.
        initAccountList(activity);
    }

    /**
     * Sets the account text and picks the icon by login type. For example, "LOGIN_PHONE" shows
     * aw_icon_account_phone_selected. A type outside the four cases leaves the previous icon in
     * place.
     */
    public final void showAccountInfo(Activity activity, DataBean info) {
        if (null != info) {
            if (null != accountText) {
                accountText.setText(info.show_account);
            }

            switch (info.type) {
                case "LOGIN_USER":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_user_selected"));
                    break;
                case "LOGIN_PHONE":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_phone_selected"));
                    break;
                case "LOGIN_VISITOR":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_visitor_selected"));
                    break;
                case "LOGIN_WEIXIN":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_weixin_selected"));
                    break;
            }
        }
    }

    public final void setLoginTypeIcon(int drawableId) {
        if (null != loginTypeIcon) {
            loginTypeIcon.setImageResource(drawableId);
        }
    }

    /**
     * Unlike the account dialog, toggling here saves no event; the agreement event is saved from
     * onLoginClick instead.
     */
    private void onAgreeClick(View view) {
        if (null != agreeCheckBox) {
            agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
            setCheckAgreeAgreement(agreeCheckBox.isSelected());
        }
    }

    /**
     * The stored flag is cleared before the event is saved, so across dialogs the event is saved
     * at most once until that flag is set again elsewhere.
     */
    public final void reportAgreementFirstAgree() {
        if (needAgreeAgreementReport()) {
            setNoNeedAgreeAgreementReport();
            EventsBean bean = new EventData.EventsBean();
            bean.event = "app_agreement_first_agree";
            bean.properties.put("mac", DeviceUtil.getMac());
            saveEventData(bean);
        }
    }

    /**
     * The shown account text is the key used to look up the stored credentials. If nothing
     * matches, a toast appears and each entry with that show_account is removed from the adapter's
     * data list.
     */
    private void onLoginClick(View view) {
        if (null != agreeCheckBox && !agreeCheckBox.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }

        // Runs before the stored-record lookup, so a first agreed tap is reported even when the
        // account then turns out to be missing.
        reportAgreementFirstAgree();

        final String account = accountText.getText().toString();
        DataBean bean = MMKVUtils.getUserInfo(account);
        if (Kits.Empty.check(bean)) {
            ToastUtil.toast(ResourceUtil.getString("aw_account_no_exist"));

            List<DataBean> list = adapter.getDataSource();
            if (!Kits.Empty.check(list)) {
                Iterator<DataBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().show_account.equals(account)) {
                        iterator.remove();
                    }
                }
            }
            return;
        }

        if (ClickUtils.isFastClick()) {
            e("登录防爆点击");
            return;
        }

        // Sends the stored bean.pwd unchanged, whereas the account dialog encodes the typed
        // password first.
        LoginApi.requestLogin(bean.account, bean.pwd,
                null,
                null,
                "LOGIN_USER");
    }

    /**
     * Uses the same fallback order as the account dialog's back button. The one-key branch
     * dismisses this dialog. The phone and LoginDialog branches receive this dialog instead and do
     * not dismiss it here.
     */
    private void onOtherLoginClick(Activity activity, View v) {
        if (!Kits.Empty.check(LOGIN_TYPE_LIST1) && LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")
                && OneKeyLoginManager.tokenAvailable) {
            final OneKeyLoginManager manager = new OneKeyLoginManager();
            manager.requestLoginToken(5000);

            dismiss();
        }
        else if (!Kits.Empty.check(LOGIN_TYPE_LIST1) && LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
            new PhoneLoginDialog().showWithDialog(activity, dialog, true);
        }
        else {
            if (loginDialog == null) {
                loginDialog = new LoginDialog();
            }

            loginDialog.showDialog(activity, dialog);
        }
    }

    /**
     * If the list is showing, a tap hides it. Otherwise the saved accounts are reloaded and the
     * list is shown only if at least one exists; with none, it stays hidden and a log line is
     * written.
     */
    private void toggleAccountList(View view) {

        // Does nothing until initAccountList and show have found both views.
        if (null == this.recyclerView || null == this.accountListView) {
            return;
        }

        if (this.accountListView.getVisibility() == View.VISIBLE) {
            this.accountListView.setVisibility(View.GONE);
        }
        else {

            userInfoList = MMKVUtils.getUserInfoList();
            if (Kits.Empty.check(userInfoList)) {
                userInfoList = new ArrayList<>();
            }

            adapter.setData(userInfoList);

            if (adapter.getDataSource().size() > 0) {
                this.accountListView.setVisibility(View.VISIBLE);
            }
            else {
                this.accountListView.setVisibility(View.GONE);
                e("本地无用户登录记录");
            }
        }
    }

    public final void initAccountList(Activity activity) {
        recyclerView = this.dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));

        SyLinearLayoutManager linearLayoutManager = new SyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new UserAccountAdapter(activity);

        // ACTION_SELECT shows the chosen account and collapses the list. ACTION_DELETE removes the
        // record from storage by its account field, then removes the row at that position from the
        // adapter.
        adapter.setRecItemClick(new RecyclerItemCallback<DataBean, UserAccountAdapter.UserAccountViewHolder>() {

            @Override
            public void onItemClick(int position, DataBean model, int action, UserAccountAdapter.UserAccountViewHolder holder) {
                if (action == UserAccountAdapter.ACTION_SELECT) {
                    showAccountInfo(activity, model);

                    accountListView.setVisibility(View.GONE);
                }
                else if (action == UserAccountAdapter.ACTION_DELETE) {
                    deleteUserInfo(model.account);

                    adapter.removeElement(position);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
