/*
 * Shows recharge-level rows in which a bean with a nonempty level becomes a labelled button, while
 * an empty level turns the row into an amount input field. Selection is kept in the beans'
 * isSelect flags, which updateSelection rewrites so that at most the given index is 1, and binding
 * reads those flags to set each view's selected state. Button clicks, field clicks and field focus
 * each update the selection and report to recItemClick, passing maxCount or itemType as the third
 * argument. Text typed into the field is trimmed and passed to amountListener after each change.
 */
package app.login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 充值档位 适配器
 */

public class RechargeLevelAdapter extends BaseAdapter<RechargeLevelBean, RechargeLevelAdapter.RechargeLevelViewHolder> {

    public OnAmountChangedListener amountListener;
    /**
     * Static and shared across instances; defaults to 1 and is passed with input-field clicks and
     * focus events.
     */
    public static int itemType = 1;
    /**
     * Static and shared across instances; passed with level-button clicks.
     */
    public static int maxCount;
    /**
     * Index of the last selected row; it starts at 0, so the first focus event also refreshes row
     * 0.
     */
    public int selectedPosition;

    public RechargeLevelAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_recharge_level";
    }

    @Override
    public RechargeLevelViewHolder newViewHolder(View root) {
        return new RechargeLevelViewHolder(root);
    }

    @Override
    public void addData(List<RechargeLevelBean> list) {
        super.addData(list);
    }

    @Override
    public void onBindViewHolder(final RechargeLevelViewHolder holder, final int position) {
        final RechargeLevelBean bean = data.get(position);
        holder.button.setText(bean.level + " i币");
        // level must be non-null; the empty string marks the custom-amount row, whose button text
        // is set but hidden.
        if (!bean.level.isEmpty()) {
            holder.button.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.GONE);
            holder.button.setSelected(bean.isSelect == 1);
        } else {
            holder.button.setVisibility(View.GONE);
            holder.editText.setVisibility(View.VISIBLE);
            holder.editText.setSelected(bean.isSelect == 1);
            // Clearing an unselected field drops a typed amount once another level is chosen and
            // this row is rebound.
            if (!holder.editText.isSelected()) {
                holder.editText.setText("");
            }
        }
        //button
        holder.button.setOnClickListener(v -> {
            onSelectClick(position, bean, holder, v);
        });
        //editText
        holder.editText.setOnClickListener(v -> {
            onEditClick(position, bean, holder, v);
        });
        //editText focus
        holder.editText.setOnFocusChangeListener((v, hasFocus) -> {
            onFocusSelect(position, bean, holder, v, hasFocus);
        });
        //editText input: a rebound row drops the watcher of its earlier bind, so it keeps one
        holder.editText.removeTextChangedListener(holder.watcher);
        holder.editText.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != amountListener) {
                    // Reads the field's current text rather than s and trims it, so
                    // whitespace-only input is reported as "".
                    amountListener.onAmountChanged(holder.editText.getText().toString().trim());
                }
            }
        });
    }

    private void onSelectClick(int position, RechargeLevelBean bean, RechargeLevelViewHolder holder, View v) {
        // Rewrites the flags and records the position; no notify call is made here, so displayed
        // rows take the new state when they are rebound.
        updateSelection(position);
        selectedPosition = position;
        // recItemClick is used without a null check, so a listener must be set before any row is
        // clicked.
        recItemClick.onItemClick(position, bean, maxCount, holder);
    }

    private void onEditClick(int position, RechargeLevelBean bean, RechargeLevelViewHolder holder, View v) {
        updateSelection(position);
        // selectedPosition is not updated here; the focus handler records it.
        recItemClick.onItemClick(position, bean, itemType, holder);
    }

    private void onFocusSelect(int position, RechargeLevelBean bean, RechargeLevelViewHolder holder, View v, boolean hasFocus) {
        if (hasFocus) {
            updateSelection(position);
            // Both the new and the old row are refreshed, e.g. moving from row 2 to custom row 5
            // notifies 5, then 2, then stores 5; the old index must be read before it is
            // overwritten.
            notifyItemChanged(position);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            recItemClick.onItemClick(position, bean, itemType, holder);
        }
    }

    /**
     * 更新选中项位置
     */
    public final void updateSelection(int position) {
        // Null or empty data leaves nothing to do; an out-of-range position clears every flag.
        if (null != data && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == position) {
                    data.get(i).isSelect = 1;
                } else {
                    data.get(i).isSelect = 0;
                }
            }
        }
    }

    public void setAmountListener(OnAmountChangedListener amountListener) {
        this.amountListener = amountListener;
    }

    public static class RechargeLevelViewHolder extends RecyclerView.ViewHolder {
        public final Button button;
        public final EditText editText;
        public TextWatcher watcher;

        public RechargeLevelViewHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_money"));
            editText = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "et_money"));
        }

    }

    public interface OnAmountChangedListener {

        void onAmountChanged(String amount);
    }
}
