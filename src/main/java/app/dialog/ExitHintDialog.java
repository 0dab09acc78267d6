/*
 * Shows a message dialog that cannot be closed with back, and whose only button ends the app. A
 * non-empty title is shown and made visible, and non-empty content replaces the layout's default
 * text.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 退出提示弹窗
 */
public class ExitHintDialog {
    public BaseDialog dialog;
    /**
     * 默认
     */
    public static void showDefault() {
        // Empty title and content keep whatever texts and visibility the layout defines.
        new ExitHintDialog().showMessage("", "");
    }

    /**
     * 显示消息,用于各种提醒
     */
    public void showMessage(String title, String content) {
        // 先取消之前的
        dismissDialog();
        dialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_exit", ExitHintDialog.class.getName()).widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_exit"), this::exitApp)
                .build();
        // 显示弹窗
        dialog.show();
        //拦截返回
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // 需要等待弹窗显示后在处理控件
        TextView titleText = dialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_title"));
        TextView contentText = dialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_content"));
        // The title is only forced visible when provided; otherwise its layout visibility is left
        // as is.
        if (!Kits.Empty.check(title)) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        if (!Kits.Empty.check(content)) {
            contentText.setText(content);
        }
    }

    private void exitApp(View view) {
        dismissDialog();
        // Exits the VM right after dismissing, with no callback to the caller.
        System.exit(0);
    }
    /**
     * 取消弹窗
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
