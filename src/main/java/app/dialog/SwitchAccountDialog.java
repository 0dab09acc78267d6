/*
 * Asks the user to confirm switching accounts. show() posts to the main looper and builds a fresh
 * instance there. Confirm requests logout with argument 1, then closes; cancel only closes.
 * Tapping the logo five times within three seconds of the first tap toggles the debug log flag.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import app.notice.queue.SdkRequests;

/**
 * 切换账号确认弹窗
 */
public class SwitchAccountDialog {
    public BaseDialog dialog;
    // 点击次数统计
    public int clickCount = 0;
    // 最后一次点击时间
    public long lastClickTime = 0;
    /**
     * Read when the instance is built, which show() does inside the posted runnable.
     */
    public final Activity activity = AwSDK.mActivity;

    public static void show() {
        // Posting lets show() be called from any thread while the dialog is built on the main
        // thread.
        MainLooper.getInstance().post(() -> {
            new SwitchAccountDialog().showDialog();
        });
    }

    /**
     * 显示确认弹窗
     */
    public final void showDialog() {
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", SwitchAccountDialog.class.getName()).widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> onCancelClick(view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> onConfirmClick(view))
                .addViewOnclick(ResourceUtil.getId(activity, "switch_iv_logo"), view -> onLogoClick(view))
                .build();
        // 显示弹窗
        dialog.show();
        ImageView logo = dialog.findViewById(ResourceUtil.getId(activity, "switch_iv_logo"));
        // 处理 logo
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    private void onConfirmClick(View view) {
        // The logout request is sent before the dialog closes.
        SdkRequests.logout(1);
        dismissDialog();
    }

    /**
     * 切换账号 LOGO：3 秒内连续点击 5 次，切换日志开关
     */
    private void onLogoClick(View view) {
        // The 3-second window counts from the first tap of a series, because lastClickTime is only
        // set on reset. Taps at 0, 1, 2, 2.5 and 2.9 s toggle the flag; a tap at 3.1 s restarts
        // the count at 1.
        long now = System.currentTimeMillis();
        // 判断是否在 3 秒内连续点击
        if (lastClickTime == 0 || (now - lastClickTime) > 3000) {
            // 超过 3 秒，重置计数
            clickCount = 1;
            lastClickTime = now;
        } else {
            // 3 秒内连续点击
            clickCount++;
        }

        // 触发条件：3 秒内点击 5 次
        if (clickCount == 5) {
            // Each fifth tap flips the flag and logs the new state.
            LogTool.isDebug = !LogTool.isDebug;
            String message = LogTool.isDebug ? "打开日志" : "关闭日志";
            Log.d(LogTool.TAG_PUBLIC, message);
            // 重置状态
            clickCount = 0;
            // Zeroing both makes the next tap start a new series.
            lastClickTime = 0;
        }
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
