/*
 * Shows recharge-level rows for the landscape layout: a nonempty level becomes a labelled button,
 * while an empty level becomes an amount input field. Each bean's isSelect flag holds the
 * selection; updateSelection sets at most one index to 1, and binding turns the flags into
 * selected states. Button clicks, field clicks and field focus each update the selection and call
 * recItemClick, passing the static maxCount for buttons and the static itemType otherwise. The
 * trimmed field text is sent to amountListener after each edit, and selectedPosition tracks the
 * last selected row so that focus can refresh both the old and the new rows.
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
 * 横屏充值档位 适配器
 */

public class RechargeLevelLandscapeAdapter extends BaseAdapter<RechargeLevelBean, RechargeLevelLandscapeAdapter.LandscapeLevelViewHolder> {
    /**
     * Static and shared by all instances; sent as the third argument of level-button clicks.
     */
    public static int maxCount;
    /**
     * Static, defaults to 1; sent with input-field clicks and focus events.
     */
    public static int itemType = 1;
    public OnAmountChangedListener amountListener;
    /**
     * Starts at 0, so the first focus event also refreshes row 0.
     */
    public int selectedPosition;

    public RechargeLevelLandscapeAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<RechargeLevelBean> list) {
        super.addData(list);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_recharge_level_landscape";
    }

    @Override
    public LandscapeLevelViewHolder newViewHolder(View root) {
        return new LandscapeLevelViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final LandscapeLevelViewHolder holder, final int position) {
        final RechargeLevelBean bean = data.get(position);
        holder.button.setText(bean.level + " i币");
        // level must be non-null; the empty string selects the custom-amount row, where the button
        // label is set but the button is hidden.
        if (!bean.level.isEmpty()) {
            holder.button.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.GONE);
            holder.button.setSelected(bean.isSelect == 1);
        } else {
            holder.button.setVisibility(View.GONE);
            holder.editText.setVisibility(View.VISIBLE);

            holder.editText.setSelected(bean.isSelect == 1);
            // An unselected field is cleared on rebind, discarding any typed amount.
            if (!holder.editText.isSelected()) {
                holder.editText.setText("");
            }
        }

        // Applied to every row, including the custom-amount row whose button is hidden.
        holder.button.setSelected(bean.isSelect == 1);

        //button
        holder.button.setOnClickListener(v -> {
            onSelectClick(position, bean, holder, v);
        });
        //editText
        holder.editText.setOnClickListener(v -> {
            onEditClick(position, bean, holder, v);
        });
        //editText focus
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus gain only: the flags are moved to this row, both this row and the
                    // previous one are redrawn, then the new index is stored, e.g. moving from 1
                    // to 4 notifies 4 and 1 and stores 4.
                    updateSelection(position);
                    notifyItemChanged(position);
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    // recItemClick has no null check here, so a listener must be set before rows
                    // take focus.
                    recItemClick.onItemClick(position, bean, itemType, holder);
                }
            }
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
                    // Reads the field's text rather than the Editable argument, trimmed, so "  50
                    // " is reported as "50".
                    amountListener.onAmountChanged(holder.editText.getText().toString().trim());
                }
            }
        });
    }

    private void onSelectClick(int position, RechargeLevelBean bean, LandscapeLevelViewHolder holder, View v) {
        // Only the flags and selectedPosition change, with no notify call, so the highlight moves
        // when rows are next bound.
        updateSelection(position);
        selectedPosition = position;
        recItemClick.onItemClick(position, bean, maxCount, holder);
    }

    private void onEditClick(int position, RechargeLevelBean bean, LandscapeLevelViewHolder holder, View v) {
        // Unlike a button click, this leaves selectedPosition for the focus handler to set.
        updateSelection(position);
        recItemClick.onItemClick(position, bean, itemType, holder);
    }

    /**
     * 更新选中项位置
     */
    public final void updateSelection(int position) {
        // Nothing happens for null or empty data, and a position outside the list clears every
        // flag.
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

    public static class LandscapeLevelViewHolder extends RecyclerView.ViewHolder {
        public final EditText editText;
        public final Button button;
        public TextWatcher watcher;

        public LandscapeLevelViewHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_money"));
            editText = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "et_money"));
        }

    }

    public interface OnAmountChangedListener {

        void onAmountChanged(String amount);
    }
}
