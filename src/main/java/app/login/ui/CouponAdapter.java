/*
 * Shows each coupon as a row with the reduction amount, written as ￥ plus the value returned by
 * StringZipUtil.checkPoint, and a selection indicator that is on only when isSelect equals 1. Rows
 * come from the adapter's data list by position. A tap on a row hands the position, bean, a fixed
 * 0 and the holder to recItemClick. Choosing a coupon is left to that listener.
 */
package app.login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.StringZipUtil;

/**
 * 代金券列表：减免金额和选中状态，点击条目选择该券
 */

public class CouponAdapter extends BaseAdapter<CouponBean.DataBean, CouponAdapter.CouponItem> {

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_coupon_item";
    }

    @Override
    public CouponItem newViewHolder(View root) {
        return new CouponItem(root);
    }

    @Override
    public void onBindViewHolder(final CouponItem holder, final int position) {
        final CouponBean.DataBean bean = data.get(position);
        // The amount text is rebuilt on every bind, so a recycled row never keeps an older
        // coupon's value.
        holder.reduce.setText("￥" + StringZipUtil.checkPoint(bean.reduce));
        // 选择状态 0 未选择 1已选择
        holder.select.setSelected(bean.isSelect == 1);

        //item click
        holder.itemView.setOnClickListener(v -> {
            if (null != recItemClick) {
                // The position is the one captured when this row was last bound. When no listener
                // is set, the tap does nothing.
                recItemClick.onItemClick(position, bean, 0, holder);
            }
        });
    }

    public static class CouponItem extends RecyclerView.ViewHolder {
        public final TextView reduce;
        public final ImageView select;

        public CouponItem(View itemView) {
            super(itemView);

            // Both views are looked up once, when the holder is created, and are then reused on
            // every bind of that holder.
            reduce = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_reduce"));
            select = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_select"));
        }

    }
}
