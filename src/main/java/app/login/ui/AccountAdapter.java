/*
 * Fills each row with one account bean's account text and passes row clicks to the callback held
 * by BaseAdapter. newViewHolder looks up the text view once per row view, and onBindViewHolder
 * sets the text and the click listener each time a row is bound.
 */
package app.login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 找回账号：本设备登录过的账号列表，点击条目用该账号登录
 */

public class AccountAdapter extends BaseAdapter<FindAccountWithDeviceBean.DataBean, AccountAdapter.AccountViewHolder> {

    public AccountAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_account_item";
    }

    @Override
    public AccountViewHolder newViewHolder(View root) {
        return new AccountViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final AccountViewHolder holder, final int position) {
        final FindAccountWithDeviceBean.DataBean bean = data.get(position);
        holder.account.setText(bean.account);

        //item click
        holder.itemView.setOnClickListener(v -> {
            if (null != recItemClick) {
                recItemClick.onItemClick(position, bean, 0, holder);
            }
        });
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public final TextView account;

        public AccountViewHolder(View itemView) {
            super(itemView);

            // The id is resolved by its name at runtime through ResourceUtil, so "tv_account" must
            // exist in the row layout.
            account = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
        }

    }
}
