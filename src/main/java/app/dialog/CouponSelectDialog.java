/*
 * Lets the user pick one coupon from a list, or choose to use none, and reports the choice through
 * CouponSelectListener. show builds the dialog and the RecyclerView adapter. showCoupons must come
 * after it to fill the list and restore the preselected item from each coupon's isSelect flag.
 * Picking an item, choosing no coupon or tapping the close icon each report to the listener and
 * dismiss the dialog, keeping selectedCoupon and the no-coupon check box in step.
 */
package app.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import app.login.ui.CouponAdapter;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.CouponBean.DataBean;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class CouponSelectDialog {

    public BaseDialog dialog;
    public CouponSelectListener listener;
    public CouponAdapter adapter;
    /**
     * Null means no coupon. It is set by showCoupons or an item click and cleared by
     * clearSelection.
     */
    public DataBean selectedCoupon;

    public void show(Activity context) {
        dismissDialog();
        int width = Constants.IS_LANDSCAPE ? 400 : 340;
        dialog = new BaseDialog.Builder(context, "aw_dialog_use_crash", CouponSelectDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(context, "iv_close"), v -> onConfirmClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "rl_no_use_crash"), v -> onNoUseClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "no_use_crash"), v -> onNoUseCheckClick(v))
                .build();
        dialog.show();
        noCouponCheck = dialog.findViewById(ResourceUtil.getId(context, "no_use_crash"));
        // swallow the back key
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        setupRecycler(context);
    }

    /**
     * The no-coupon row and its check box both route to clearSelection.
     */
    private void onNoUseClick(View v) {
        clearSelection();
    }

    /**
     * Resets every item's isSelect to 0 and reports a null coupon with a fixed label text. Without
     * a listener nothing is reset and the dialog only closes.
     */
    public final void clearSelection() {
        if (listener != null) {
            if (adapter.getDataSource() != null) {
                for (DataBean item : adapter.getDataSource()) {
                    item.isSelect = 0;
                }
                adapter.notifyDataSetChanged();
            }
            selectedCoupon = null;
            noCouponCheck.setSelected(true);
            listener.onSelected(null, null, "不使用代金券 >");
        }
        dismissDialog();
    }

    private void onNoUseCheckClick(View v) {
        clearSelection();
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onSelected(selectedCoupon, null, "");
        }
        dismissDialog();
    }

    public final void setupRecycler(Activity context) {
        RecyclerView recyclerView = dialog.findViewById(ResourceUtil.getId(context, "recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CouponAdapter(context);
        adapter.setRecItemClick(new RecyclerItemCallback<DataBean, CouponAdapter.CouponItem>() {
            @Override
            public void onItemClick(int position, DataBean model, int tag, CouponAdapter.CouponItem holder) {
                super.onItemClick(position, model, tag, holder);
                // 选择代金券
                if (listener != null) {
                    selectedCoupon = model;
                    listener.onSelected(model, null, "");
                    noCouponCheck.setSelected(false);
                    dismissDialog();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showCoupons(CouponBean couponBean) {
        // Returns if show has not yet run, since the adapter is only created in setupRecycler. A
        // null response or null list also returns early, leaving the progress dialog open.
        if (adapter == null) return;
        if (couponBean == null || couponBean.data == null) return;
        ProgressDialogUtil.getInstance().close();
        adapter.setData(couponBean.data);
        // 找到默认的选中状态
        boolean has = false;
        // There is no break, so if several items have isSelect 1, the last one wins. If none does,
        // no coupon is selected.
        selectedCoupon = null;
        for (DataBean couponDTO : couponBean.data) {
            // 选择状态 0 未选择 1已选择
            if (couponDTO.isSelect == 1) {
                selectedCoupon = couponDTO;
                has = true;
            }
        }
        // The check box is ticked only when no item came back preselected.
        noCouponCheck.setSelected(!has);
    }

    public void setListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    public interface CouponSelectListener {
        /**
         * 回调
         * <p>
         * 未选择代金券的场景下来回调这里, data为空数据
         */
        void onSelected(DataBean data, CouponBean amount, String text);
    }

    /**
     * Assigned in show and used by every selection path to mirror whether no coupon is chosen.
     */
    public CheckBox noCouponCheck;
}
