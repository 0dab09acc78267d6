/*
 * Shows an exit confirmation with cancel and confirm buttons and an optional logo. Cancel closes
 * the dialog and reports onCancel. Confirm closes it, reports onSuccess and then ends the process.
 * The back key is swallowed, so one of the two buttons must be used.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 退出游戏
 */
public class ExitGameDialog {
    public BaseDialog dialog;

    public void show(Activity activity, ExitListener listener) {
        // 先取消之前的
        dismissDialog();

        dialog = new BaseDialog.Builder(activity, "aw_dialog_exit_game", ExitGameDialog.class.getName()).widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> onCancelClick(listener, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> onConfirmClick(listener, view))
                .build();
        // 显示弹窗
        dialog.show();
        //拦截返回
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // 需要等待弹窗显示后在处理控件
        ImageView logo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // 处理 logo
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            // With no logo resource name configured, the image is hidden instead of being loaded.
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void onCancelClick(ExitListener listener, View view) {
        dismissDialog();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onConfirmClick(ExitListener listener, View view) {
        // The listener runs before the process is killed, so any work it does on this thread
        // happens first.
        dismissDialog();
        if (listener != null) {
            // A null listener is allowed; the process is still killed afterwards.
            listener.onSuccess();
        }
        // 杀死进程并退出
        Kits.killProcessAndTask();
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
