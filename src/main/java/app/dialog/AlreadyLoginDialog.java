/*
 * Shows a short "already logged in" hint with the saved account and an icon for its login type.
 * After 1.5 seconds it closes itself and continues into the game. `show` reads the user info from
 * `MMKVUtils`, fills whichever views exist and schedules `enterGame`. `enterGame` dismisses the
 * hint, shows the float ball and runs the anti-addiction check.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import app.login.AntiAddictionManager;

public class AlreadyLoginDialog {
    public BaseDialog dialog;

    public void show(Activity activity) {
        dismissDialog();

        dialog = new BaseDialog.Builder(activity, "aw_dialog_already_login_hint", AlreadyLoginDialog.class.getName())
                .widthDp(320)
                .build();
        dialog.show();
        // The back key is consumed, so the hint cannot be closed by the user; only the delayed
        // `enterGame` closes it.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView ivHead = dialog.findViewById(ResourceUtil.getId(activity, "iv_head"));
        TextView tvAccount = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // The display account `show_account` is preferred, falling back to `account` when it
            // is empty.
            String account = userInfo.show_account;
            if (Kits.Empty.check(account)) {
                account = userInfo.account;
            }
            if (tvAccount != null) {
                tvAccount.setText(account);
            }
            if (ivHead != null && !Kits.Empty.check(userInfo.type)) {
                // Any type other than these three leaves the layout's default image in place.
                switch (userInfo.type) {
                    case "LOGIN_PHONE":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
                        break;
                    case "LOGIN_USER":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_user_selected"));
                        break;
                    case "LOGIN_VISITOR":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
                        break;
                }
            }
        }
        // This is scheduled even when no user info is saved, so the game flow still continues.
        // Each `show` call schedules its own `enterGame`.
        MainLooper.getInstance().postDelayed(this::enterGame, 1500L);
    }

    private void enterGame() {
        dismissDialog();
        // 打开浮球
        FloatBallHelper.get().showFloatBall();
        AntiAddictionManager.checkEmulatorAndAuth();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
