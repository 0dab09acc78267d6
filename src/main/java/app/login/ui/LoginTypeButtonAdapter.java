/*
 * Renders one button per login-type string in the adapter's data list, picking label text and a
 * top icon by matching the string against five known types. Clicks go through the inherited
 * recItemClick callback along with the shared static viewType. After each bind, a posted task sets
 * the button's width to an equal share of the parent's content width, which is measured once and
 * cached in itemWidth. A string matching no case leaves the recycled holder's earlier text and
 * icon in place.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 选择登录方式
 */

public class LoginTypeButtonAdapter extends BaseAdapter<String, LoginTypeButtonAdapter.LoginTypeViewHolder> {

    /**
     * 父容器内容宽度 首次布局后计算 按项目数平分
     */
    public int itemWidth = 0;

    /**
     * Static, so every adapter instance shares one value; it is passed unchanged as the third
     * argument of every click callback.
     */
    public static int viewType;

    public LoginTypeButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_phone_login_type_item";
    }

    @Override
    public LoginTypeViewHolder newViewHolder(View root) {
        return new LoginTypeViewHolder(root);
    }

    @Override
    public void addData(List<String> list) {
        super.addData(list);
    }

    @Override
    public void onBindViewHolder(final LoginTypeViewHolder holder, final int position) {

        final String loginType = data.get(position);

        Drawable drawable = null;

        // Matching is on exact strings; the drawable stays null for an unmatched type, so the icon
        // step below is skipped.
        switch (loginType) {
            case "LOGIN_WEIXIN":
                holder.button.setText(ResourceUtil.getString("aw_wx_login"));

                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_wechat_large"));
                break;
            case "LOGIN_PHONE":
                holder.button.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_phone_large"));

                break;
            case "LOGIN_VISITOR":
                // The visitor label depends on list size, e.g. ["LOGIN_VISITOR"] shows
                // aw_click_enter_game while ["LOGIN_PHONE", "LOGIN_VISITOR"] shows aw_fast_game.
                if (data.size() == 1) {
                    holder.button.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    holder.button.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_fast_large"));

                break;
            case "LOGIN_USER":
                holder.button.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_account_large"));
                break;
            case "LOGIN_MORE":
                holder.button.setText("其他登录");
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_other"));
                break;
        }

        if (drawable != null) {
            // Bounds must be set before setCompoundDrawables, which draws using the drawable's
            // bounds; each icon becomes a 35dp square above the text.
            final int imageWidth = DensityUtil.dp2px(35);
            drawable.setBounds(0, 0, imageWidth, imageWidth);
            holder.button.setCompoundDrawables(null, drawable, null, null);
        }

        //item click selected
        holder.button.setOnClickListener(v -> onItemSelected(position, loginType, holder, v));

        // Posted so it runs after layout, when the parent has a measured width; if that width is
        // still 0, itemWidth stays 0 and is measured again on the next bind.
        holder.button.post(() -> applyItemWidth(holder));
    }

    private void onItemSelected(int position, String loginType, LoginTypeViewHolder holder, View v) {
        // The click is dropped when no listener is set; the position is the one captured at bind
        // time.
        if (null != recItemClick) {
            recItemClick.onItemClick(position, loginType, viewType, holder);
        }
    }

    private void applyItemWidth(LoginTypeViewHolder holder) {

        // The parent's content width is measured only while itemWidth is 0 and reused afterwards,
        // e.g. a 1080 px parent with 30 px padding on each side caches 1020.
        if (itemWidth == 0) {
            ViewGroup itemParent = (ViewGroup) holder.button.getParent();

            itemWidth = itemParent.getWidth() - itemParent.getPaddingStart() - itemParent.getPaddingEnd();
        }
        // Integer division: 1020 px over 3 items gives 340 px per button, and any remainder is
        // left unused.
        int buttonWidth = itemWidth / data.size();
        holder.button.setWidth(buttonWidth);
    }

    public static class LoginTypeViewHolder extends RecyclerView.ViewHolder {
        public final Button button;

        public LoginTypeViewHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_login_type"));
        }

    }


}
