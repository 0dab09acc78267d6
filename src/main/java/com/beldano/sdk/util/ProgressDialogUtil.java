/*
 * Shows and hides a single non-cancelable loading dialog held by a process-wide singleton. show
 * and close only post work to the main looper, so the dialog field is touched on the UI thread
 * alone and calls take effect in the order they were made.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求时的加载框，同一时间只有一个；show / close 都在主线程执行，按调用顺序
 */
public class ProgressDialogUtil {

    private static final ProgressDialogUtil instance = new ProgressDialogUtil();

    private ProgressDialogUtil() {
    }

    public static ProgressDialogUtil getInstance() {
        return instance;
    }

    private ProgressDialog dialog;

    public void show(Activity activity) {
        show(activity, ResourceUtil.getString("aw_loading"));
    }

    public void show(final Activity activity, final String msg) {
        MainLooper.getInstance().post(() -> {
            // Dismissing first keeps at most one dialog. It runs before the destroyed check so an
            // old dialog still closes when the new activity is gone.
            dismiss();
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            dialog = new ProgressDialog(activity);
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    public void close() {
        MainLooper.getInstance().post(this::dismiss);
    }

    private void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
