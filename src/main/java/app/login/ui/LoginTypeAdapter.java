/*
 * Turns a list of login-type strings into rows, each with an icon and a label. Each of the four
 * known strings chooses its text from ResourceUtil.getString and its drawable from
 * ResourceUtil.getDrawableId. The visitor entry's label also depends on how many entries are in
 * the list. A tap hands recItemClick the position, the raw type string, a fixed 0 and the holder,
 * so the listener must branch on the string itself.
 */
package app.login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 登录方式列表（图标 + 名称），登录主页、其他登录页和手机登录页的更多方式共用
 */

public class LoginTypeAdapter extends BaseAdapter<String, LoginTypeAdapter.LoginTypeViewHolder> {

    public LoginTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_login_type_item";
    }

    @Override
    public LoginTypeViewHolder newViewHolder(View root) {
        return new LoginTypeViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final LoginTypeViewHolder holder, final int position) {
        // A null entry makes the string switch below throw a NullPointerException. An unknown
        // string leaves the recycled holder showing whatever an earlier bind set.
        final String loginType = data.get(position);

        // Any string not listed here sets neither text nor icon.
        switch (loginType) {
            case "LOGIN_WEIXIN":
                holder.name.setText(ResourceUtil.getString("aw_wx_login"));
                holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "aw_new_login_wechat"));
                break;
            case "LOGIN_PHONE":
                holder.name.setText(ResourceUtil.getString("aw_phone_number_login"));
                holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "aw_new_login_phone"));
                break;
            // The label depends on the whole list, not just this row. The list ["LOGIN_VISITOR"]
            // gives aw_click_enter_game. The list ["LOGIN_PHONE", "LOGIN_VISITOR"] gives
            // aw_fast_game. Only the size is checked, so any one-entry list gets this label when
            // its entry is the visitor type.
            case "LOGIN_VISITOR":
                // 只有游客一种方式时显示“进入游戏”
                if (data.size() == 1) {
                    holder.name.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    holder.name.setText(ResourceUtil.getString("aw_fast_game"));
                }
                holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "aw_new_login_fast"));
                break;
            case "LOGIN_USER":
                holder.name.setText(ResourceUtil.getString("aw_account_login"));
                holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "aw_new_login_account"));
                break;
        }

        //item click
        holder.itemView.setOnClickListener(v -> {
            if (null != recItemClick) {
                // The string that is passed is the same one the switch matched, so the listener
                // gets values such as "LOGIN_PHONE" unchanged.
                recItemClick.onItemClick(position, loginType, 0, holder);
            }
        });
    }

    public static class LoginTypeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public LoginTypeViewHolder(View itemView) {
            super(itemView);

            // The icon and name ids are resolved by name from the item view's own context.
            icon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_login_type"));
            name = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_login_type"));
        }

    }
}
