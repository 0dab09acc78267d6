/*
 * Shows a gift dialog with the code from Constants.GIFT_CODE and an image that Glide loads from
 * Constants.GIFT_IMG_URL, using the landscape layout when Constants.IS_LANDSCAPE is set. The
 * static show posts the work through MainLooper rather than building the dialog directly. The
 * receive button only closes the dialog. Switch account records an event, closes the dialog and
 * logs out through LoginManager.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.LoginManager;

import com.aw.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class RetainGiftDialog {

    public BaseDialog dialog;
    /**
     * Captured when the instance is created, so each show call uses the activity current at that
     * moment.
     */
    public final Activity activity = AwSDK.mActivity;

    public static void show() {
        MainLooper.getInstance().post(() -> new RetainGiftDialog().showDialog());
    }

    public final void showDialog() {
        dismissDialog();
        String layoutId = Constants.IS_LANDSCAPE ? "aw_dialog_retain_gift_landscape" : "aw_dialog_retain_gift";
        int width = 320;
        dialog = new BaseDialog.Builder(activity, layoutId, RetainGiftDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_receive_gift"), v -> onReceiveGiftClick(v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> onSwitchAccountClick(v))
                .build();
        dialog.show();
        TextView tvCode = dialog.findViewById(ResourceUtil.getId(activity, "tv_gift_code"));
        tvCode.setText(Constants.GIFT_CODE);
        ImageView ivCode = dialog.findViewById(ResourceUtil.getId(activity, "iv_gift_code"));
        if (Constants.IS_LANDSCAPE) {
            // In landscape the image keeps its aspect ratio and is capped at 180 dp, converted to
            // pixels.
            ivCode.setAdjustViewBounds(true);
            ivCode.setMaxHeight(DensityUtil.dp2px(180.0F));
        }
        Glide.with(activity).load(Constants.GIFT_IMG_URL).into(ivCode);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 领取码
     */
    private void onReceiveGiftClick(View v) {
        dismissDialog();
    }

    /**
     * 切换账号
     */
    private void onSwitchAccountClick(View v) {
        MMKVUtils.saveEventData("app_realname_switch");
        dismissDialog();
        LoginManager.logoutWithReason(3);
    }
}
