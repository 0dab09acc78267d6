/*
 * Lists locally saved accounts. Each row shows show_account, an icon chosen from the login type,
 * and a delete icon. The whole row and the delete icon both lead to onAction, which sends the
 * position, the bean and either ACTION_SELECT or ACTION_DELETE to recItemClick. The listener tells
 * selection from deletion only by that third argument. Removing the record and refreshing the list
 * are left to the listener.
 */
package app.login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 快速登录：本地保存的账号下拉列表，点击条目选中账号，点击删除图标删除本地记录
 */

public class UserAccountAdapter extends BaseAdapter<LoginResultBean.DataBean, UserAccountAdapter.UserAccountViewHolder> {

    /**
     * recItemClick 第三个参数：选中 / 删除
     */
    public static final int ACTION_SELECT = 1;
    /**
     * These values share recItemClick's third-argument slot with other adapters, where 0 is
     * passed. A listener used for several lists therefore has to know which adapter called it.
     */
    public static final int ACTION_DELETE = 2;

    public UserAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_user_account_item";
    }

    @Override
    public UserAccountViewHolder newViewHolder(View root) {
        return new UserAccountViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final UserAccountViewHolder holder, final int position) {
        final LoginResultBean.DataBean bean = data.get(position);
        holder.account.setText(bean.show_account);

        // 登录方式图标，未列出的类型不显示图标
        String iconName = "";
        // A null type throws a NullPointerException in this string switch. The icon names are set
        // only for the four login-type strings listed.
        switch (bean.type) {
            case "LOGIN_USER":
                iconName = "aw_icon_account_user_selected";
                break;
            case "LOGIN_PHONE":
                iconName = "aw_icon_account_phone_selected";
                break;
            case "LOGIN_VISITOR":
                iconName = "aw_icon_account_visitor_selected";
                break;
            case "LOGIN_WEIXIN":
                iconName = "aw_icon_account_weixin_selected";
                break;
        }
        // The icon is set on every bind, so a recycled row gets a fresh icon lookup for its new
        // account.
        holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context, iconName));

        //item click
        holder.itemView.setOnClickListener(v -> onAction(position, bean, ACTION_SELECT, holder));
        //delete
        holder.delete.setOnClickListener(v -> onAction(position, bean, ACTION_DELETE, holder));
    }

    /**
     * Both click listeners meet here. When no recItemClick is set, both taps do nothing. The
     * position and bean are the values captured at bind time.
     */
    private void onAction(int position, LoginResultBean.DataBean bean, int action, UserAccountViewHolder holder) {
        if (null != recItemClick) {
            recItemClick.onItemClick(position, bean, action, holder);
        }
    }

    public static class UserAccountViewHolder extends RecyclerView.ViewHolder {
        public final ImageView typeIcon;
        public final TextView account;
        public final ImageView delete;

        public UserAccountViewHolder(View itemView) {
            super(itemView);

            // This uses the same "iv_login_type" id name as LoginTypeAdapter's holder, resolved
            // against this row's own layout.
            typeIcon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_login_type"));
            account = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            delete = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_delete"));
        }

    }
}
