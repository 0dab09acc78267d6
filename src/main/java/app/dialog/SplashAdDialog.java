/*
 * Decides what happens at startup. Missing SDK config shows a toast and the regain-config dialog.
 * A missing or disabled ad marks the splash finished and starts login. Otherwise a full-screen ad
 * dialog is shown, and its dismiss listener marks the splash finished and starts login. This
 * covers skip, and any dismissal through SplashTimingUtil, which holds the dialog statically
 * during the countdown. The flags are static and volatile so other threads see their latest
 * values.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SplashTimingUtil;
import com.beldano.sdk.util.ToastUtil;

import app.login.LoginManager;

/**
 * 开屏广告
 */
public class SplashAdDialog {
    public BaseDialog dialog;
    /**
     * 开屏是否结束
     */
    public static volatile boolean splashFinished = false;
    public static volatile boolean adClicked = false;
    public static volatile boolean adLoaded = false;
    public static volatile boolean adSkipped = false;

    /**
     * 开屏流程
     */
    public static void startSplash() {
        SdkConfigBean.DataBean data = MMKVUtils.getSdkConfig();
        if (data == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
            RegainConfigDialog.showRegainConfig();
        } else {
            SdkConfigBean.DataBean.AdvBean advBean = data.adv;
            // A null adv block is treated like an ad switched off.
            if (advBean == null || !advBean.is_show) {
                splashFinished = true;
                LoginManager.startLoginFlow();
            } else {
                // 显示开屏广告,广告关闭后进入登录流程
                new SplashAdDialog().showAdv(advBean);
            }
        }
    }

    /**
     * 显示广告
     */
    public void showAdv(final SdkConfigBean.DataBean.AdvBean advBean) {
        // 先取消之前的
        dismissDialog();
        Activity activity = AwSDK.mActivity;
        // A destroyed activity returns before any dialog or dismiss listener exists, so login is
        // not started from this path.
        if(ContextUtil.isDestroy(activity)) {
            return;
        }
        // Full-screen in both dimensions, unlike the other dialogs' fixed dp widths.
        dialog = new BaseDialog.Builder(activity, "aw_dialog_splash", SplashAdDialog.class.getName()).width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_skip"), view -> onSkipClick(view))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_splash"), view -> {
                    // Tapping the image records an event and launches the target app with the jump
                    // URL; the ad stays open.
                    String url = advBean.jump_url;
                    MMKVUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(activity, advBean.package_name, url);
                })
                .build();
        // 显示弹窗
        dialog.show();
        // Every dismissal, whether skip or countdown, goes through here, so login starts exactly
        // once per shown ad.
        dialog.setOnDismissListener(dialog -> {
            splashFinished = true;
            LoginManager.startLoginFlow();
        });
        // 需要等待弹窗显示后在处理控件
        ImageView splashImg = dialog.findViewById(ResourceUtil.getId(activity, "iv_splash"));
        // 判断屏幕高宽比
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int widthPixels = outMetrics.widthPixels;
        // Height/width rounded to 2 decimals: 2400×1080 gives 2.22 and the full image; 1920×1080
        // gives 1.78 and the normal image.
        double div = BigDecimalUtil.div(height, widthPixels, 2);
        if(div >= 1.97) {
            Glide.with(activity).load(advBean.img_full).into(splashImg);
        }else {
            Glide.with(activity).load(advBean.img_normal).into(splashImg);
        }
        //开启倒计时
        SplashTimingUtil.mDialog = dialog;
        // The countdown helper gets the dialog and the skip view through static fields; send()
        // starts it.
        SplashTimingUtil.tvSkip = dialog.findViewById(ResourceUtil.getId(activity, "tv_skip"));
        SplashTimingUtil.send();
    }
    /**
     * 跳过
     */
    private void onSkipClick(View view) {
        dismissDialog();
    }

    /**
     * 取消弹窗
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clears the static references so the countdown helper no longer holds this dialog or
            // its view.
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
    }
}
