/*
 * Shows the anti-addiction notice, which the back key cannot close and whose only button kills the
 * process. showHint posts to the main looper; while VersionUpdateDialog is up, it saves the text
 * in pendingMsg and sets pendingShow instead of showing. A later showHint with an empty msg shows
 * the saved text. The showing flag is set when the dialog shows and cleared when it is dismissed.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 防沉迷提示：游戏时长/时段到限时弹出，不能关闭，只能退出游戏。
 * 显示期间不弹公告和排行；版本更新弹窗显示中时先挂起，更新弹窗关闭后再显示
 */
public class HintToast {

    /**
     * 提示显示中
     */
    public static volatile boolean showing;
    /**
     * 等待更新弹窗关闭后显示
     */
    public static volatile boolean pendingShow;
    /**
     * 挂起时的提示内容
     */
    public static volatile String pendingMsg = "";

    public BaseDialog dialog;

    /**
     * 可在任意线程调用；msg 为空时显示挂起的内容
     */
    public static void showHint(final String msg) {
        MainLooper.getInstance().post(() -> {
            // An empty msg falls back to the saved text, so showHint("") after a deferral shows
            // what was held back; if nothing was ever saved, pendingMsg is "".
            String text = Kits.Empty.check(msg) ? pendingMsg : msg;
            // The text is saved before returning, so a deferred hint is not lost even when msg was
            // empty.
            if (VersionUpdateDialog.isDialogShowing) {
                pendingShow = true;
                pendingMsg = text;
                return;
            }
            // pendingShow is cleared as soon as a hint is shown, whether it was deferred or not.
            pendingShow = false;
            new HintToast().showDialog(text);
        });
    }

    public final void showDialog(String msg) {
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_hint_toast", HintToast.class.getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exit_game"), this::onExitClick)
                .build();
        dialog.show();
        // showing is set only after the dialog is actually shown; the dismiss listener resets it.
        showing = true;
        // 不能用返回键关闭
        dialog.setOnKeyListener((iDialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(iDialog -> showing = false);
        TextView msgText = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        msgText.setText(msg);
    }

    /**
     * 退出游戏
     */
    private void onExitClick(View v) {
        // The dialog is dismissed before the process and task are killed.
        dialog.dismiss();
        Kits.killProcessAndTask();
    }
}
