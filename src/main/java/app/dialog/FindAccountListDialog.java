/*
 * Shows accounts found by a recovery lookup, passed in as a JSON string plus a type. Type 1 parses
 * a device lookup and lists its accounts in a RecyclerView; tapping one opens AccountLoginDialog
 * for it. Any other type parses a phone lookup and shows the bound phone and the associated
 * account with a go-login button. Copy buttons put either account text on the clipboard. Back
 * re-shows the previous dialog and closes this one.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.login.ui.AccountAdapter;

import java.util.List;

/**
 * 账号找回列表
 */
public class FindAccountListDialog {
    public TextView accountText;
    public TextView associationAccountText;
    public RecyclerView recyclerView;
    public AccountAdapter adapter;
    public BaseDialog dialog;

    public void show(final Activity activity, final Dialog last, String data, int type) {
        showAccounts(activity, last, data, type);
    }

    /**
     * 展示找回的账号
     */
    public void showAccounts(final Activity activity, final Dialog last, String data, int type) {
        // 先取消之前的
        dismissDialog();
        // With empty data only a toast appears: no dialog is built and last stays open.
        if(Kits.Empty.check(data)) {
            ToastUtil.toast("未有相关账号");
            return;
        }
        // Same width rule as the phone dialog: 360 dp in landscape, 330 otherwise.
        int width = Constants.IS_LANDSCAPE ? 360 : 330;
        dialog = new BaseDialog.Builder(activity, "aw_show_find_account_dialog", FindAccountListDialog.class.getName()).widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> returnToPrevious(last, view))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_copy"), view -> copyAccount(activity, view))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_copy2"), view -> copyAssociationAccount(activity, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_go_login"), view -> goLogin(activity, view))
                .build();
        // 显示弹窗
        dialog.show();
        // 需要等待弹窗显示后在处理控件
        if (last != null) {
            // The previous dialog is hidden after this one is shown; its reference stays in the
            // lambdas for back and login.
            last.dismiss();
        }
        TextView goLoginText = dialog.findViewById(ResourceUtil.getId(activity, "tv_go_login"));
        accountText = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        RelativeLayout step1Layout = dialog.findViewById(ResourceUtil.getId(activity, "rl_show_account_step1"));
        recyclerView = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        TextView phoneText = dialog.findViewById(ResourceUtil.getId(activity, "tv_phone"));
        associationAccountText = dialog.findViewById(ResourceUtil.getId(activity, "tv_association_account"));
        RelativeLayout step2Layout = dialog.findViewById(ResourceUtil.getId(activity, "rl_show_account_step2"));
        // Only type 1 means a device lookup; every other value is parsed as a phone lookup.
        if(type == 1) {
            FindAccountWithDeviceBean bean = FastJsonUtils.toObj(data, FindAccountWithDeviceBean.class);
            goLoginText.setVisibility(View.GONE);
            // Device results have no go-login button; login starts by tapping a list item.
            showAccountList(activity, bean.data);
        }else {
            FindAccountWithPhoneBean bean = FastJsonUtils.toObj(data, FindAccountWithPhoneBean.class);
            // A null list leaves the field adapter unset, so on a fresh instance the list gets no
            // adapter.
            showAccountList(activity, null);
            step1Layout.setVisibility(View.GONE);
            goLoginText.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.VISIBLE);
            // Phone results show step 2: the bound phone and the single associated account.
            phoneText.setText(bean.data.bind_phone);
            associationAccountText.setText(bean.data.account);
        }

    }

    /**
     * The previous dialog is shown before this one closes, so there is no moment with neither on
     * screen.
     */
    private void returnToPrevious(Dialog last, View view) {
        if (last != null) {
            last.show();
        }
        dismissDialog();
    }

    private void goLogin(Activity activity, View view) {
        // Uses the associated account text and passes this dialog as the one to return to.
        new AccountLoginDialog().show(activity, dialog,associationAccountText.getText().toString());
    }

    private void copyAccount(final Activity activity, View view) {
        // Copies whatever tv_account currently displays.
        Kits.App.copyClipboard(activity, accountText.getText().toString());
        ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
    }

    private void copyAssociationAccount(final Activity activity, View view) {
        Kits.App.copyClipboard(activity, associationAccountText.getText().toString());
        ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
    }
    /**
     * 取消弹窗
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Sets a new layout manager on every call. The adapter is rebuilt only for a non-empty list;
     * otherwise the current field value, possibly null, is attached.
     */
    public void showAccountList(final Activity activity, List<FindAccountWithDeviceBean.DataBean> list) {
        // 列表
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // 适配器处理
        if (!Kits.Empty.check(list)) {
            adapter = createAdapter(activity, list);
        }
        recyclerView.setAdapter(adapter);
    }
    /**
     * 创建账号列表适配器
     */
    public final AccountAdapter createAdapter(final Activity activity, List<FindAccountWithDeviceBean.DataBean> list) {
        // The local adapter shadows the field; the caller assigns the result to the field.
        AccountAdapter adapter = new AccountAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<FindAccountWithDeviceBean.DataBean, AccountAdapter.AccountViewHolder>() {
            @Override
            public void onItemClick(int position, FindAccountWithDeviceBean.DataBean model, int tag, AccountAdapter.AccountViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Opens login for the tapped account, passing this dialog as last.
                new AccountLoginDialog().show(activity, dialog,model.account);
            }
        });
        adapter.setData(list);
        return adapter;
    }

}
