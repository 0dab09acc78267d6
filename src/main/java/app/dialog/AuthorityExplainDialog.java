/*
 * Shows a one-button dialog whose message depends on the type: 1 selects the aw_authority_save
 * string, 2 selects aw_authority_phone, and any other value leaves the layout's own text. The
 * agree button only closes it, and the back key is consumed.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class AuthorityExplainDialog {
    public final Activity activity = AwSDK.mActivity;
    public BaseDialog dialog;
    public TextView tvMsg;

    public static void showExplainDialog(int type) {
        // Posted to the main looper so callers on any thread, such as the consent dialog's link
        // handlers, get an instance built on the UI thread.
        MainLooper.getInstance().post(()->{
            new AuthorityExplainDialog().showExplain(type);
        });
    }

    public void showExplain(int type) {
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_authority_explain_dialog", AuthorityExplainDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), this::onAgreeClick)
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);

        // The message view comes from the built layout, so it can only be looked up once the
        // dialog exists.
        tvMsg = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        if (type == 1) {
            tvMsg.setText(ResourceUtil.getStringId(activity, "aw_authority_save"));
        } else if (type == 2) {
            tvMsg.setText(ResourceUtil.getStringId(activity, "aw_authority_phone"));
        }

    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onAgreeClick(View v) {
        dismissDialog();
    }
}
