/*
 * Builds SDK dialogs through a nested Builder that collects the content view, window size,
 * gravity, dim, animation and outside-touch setting, then applies them all in the private
 * constructor. Each shown dialog is registered with DialogManager under its className and removed
 * from it on dismiss unless isRepeatDelete is set. Size values are pixels or the
 * WRAP_CONTENT/MATCH_PARENT constants; widthDp and heightDp convert through DensityUtil first.
 */
package com.beldano.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import sdk.dialogs.DialogManager;

/**
 * SDK 弹窗：布局按名称加载，show 时登记到 DialogManager，dismiss 时移除
 */
public class BaseDialog extends Dialog {

    /**
     * DialogManager 用来识别弹窗（同类只保留一个）
     */
    public String className;
    /**
     * hideAllDialogs 隐藏的弹窗，showAllDialogs 时重新显示
     */
    public boolean isHidden;
    /**
     * 被同类新弹窗替换，dismiss 时不再从 DialogManager 删除（否则会删掉新弹窗）
     */
    public boolean isRepeatDelete;

    private BaseDialog(Builder builder) {
        super(builder.context, ResourceUtil.getStyleId(builder.context, "aw_dialog_style"));
        className = builder.className;
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchOut);

        // Window attributes are changed after setContentView; width and height stay WRAP_CONTENT
        // and gravity CENTER unless the Builder changed them.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = builder.gravity;
        lp.width = builder.width;
        lp.height = builder.height;
        window.setAttributes(lp);
        // dim starts at -1 as an unset marker, so the theme's dimming stays unless dim() received
        // 0 or more; for example dim(0) removes dimming and dim(0.5f) dims the background by half.
        if (builder.dim >= 0) {
            window.setDimAmount(builder.dim);
        }
        // 0 means no animation style was given, so the theme's window animations remain.
        if (builder.windowAnimations != 0) {
            window.setWindowAnimations(builder.windowAnimations);
        }
    }

    @Override
    public void show() {
        super.show();
        // Registration happens only after super.show() returns.
        DialogManager.addDialog(this, className);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!isRepeatDelete) {
            DialogManager.deleteDialog(className);
        }
    }

    public static final class Builder {
        private final Context context;
        private final View view;
        private final String className;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private boolean cancelTouchOut;
        /**
         * -1 marks dim as not set; see the check in the constructor.
         */
        private float dim = -1;
        private int windowAnimations;

        /**
         * @param layoutName 布局名称，通过 ResourceUtil 查找
         */
        public Builder(Context context, String layoutName, String className) {
            // Inflates with a null parent, so the layout root's own layout params are dropped and
            // the window attributes set in the constructor decide the size.
            this(context, LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, layoutName), null), className);
        }

        public Builder(Context context, View view, String className) {
            this.context = context;
            this.view = view;
            this.className = className;
        }

        public Builder widthDp(int dp) {
            // Converts at call time; for example widthDp(300) stores DensityUtil.dp2px(300)
            // pixels, and a later width() call overwrites that value.
            width = DensityUtil.dp2px(dp);
            return this;
        }

        public Builder heightDp(int dp) {
            height = DensityUtil.dp2px(dp);
            return this;
        }

        /**
         * px，可传 MATCH_PARENT / WRAP_CONTENT
         */
        public Builder width(int px) {
            width = px;
            return this;
        }

        public Builder height(int px) {
            height = px;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 背景变暗程度 0~1
         */
        public Builder dim(float dim) {
            this.dim = dim;
            return this;
        }

        public Builder cancelTouchOut(boolean cancelTouchOut) {
            this.cancelTouchOut = cancelTouchOut;
            return this;
        }

        public Builder setWindowAnimations(int styleId) {
            windowAnimations = styleId;
            return this;
        }

        /**
         * 横竖屏布局共用同一组 id，布局里没有的 id 跳过
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            View v = view.findViewById(viewId);
            if (v != null) {
                v.setOnClickListener(listener);
            }
            return this;
        }

        public Builder addViewCheckBoxChange(int viewId, CompoundButton.OnCheckedChangeListener listener) {
            View v = view.findViewById(viewId);
            // instanceof is also false for null, so a missing id, or a view that is not a
            // CompoundButton, is skipped without error.
            if (v instanceof CompoundButton) {
                ((CompoundButton) v).setOnCheckedChangeListener(listener);
            }
            return this;
        }

        /**
         * Applies the collected options in the private constructor; the dialog does not appear
         * until show() is called.
         */
        public BaseDialog build() {
            return new BaseDialog(this);
        }
    }
}
