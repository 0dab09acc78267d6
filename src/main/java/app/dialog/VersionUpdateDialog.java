/*
 * Shows the app update prompt and, when browser mode is off, downloads the APK with live progress
 * and passes the finished file to InstallApkUtil. checkVersion sends a version request only while
 * isChecking is false; showUpdateDialog then throttles by notice_mode days, builds the dialog and
 * derives the local file name from the update URL and version. Tapping update either opens the
 * browser or asks for storage permission and calls startDownload, which reuses a complete APK
 * recorded in DownloadDbHelper or starts a DownloadManager download. A one-second scheduled task
 * reads the latest ProgressBean from the download callbacks, updates the bar and texts, and
 * restarts the download after five stalled ticks. Dismissal cancels the download and the task,
 * then shows the next pending notice or marks FloatConfig ready.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notice.queue.SdkRequests;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 版本更新弹窗
 */
public class VersionUpdateDialog {

    /**
     * Button labels loaded once when the class initialises; updateButtonText compares against
     * PROMPTLY_UPDATE_TEXT to set isInstallState.
     */
    public static final String PROMPTLY_UPDATE_TEXT = ResourceUtil.getString("aw_promptly_update");
    public static final String CONTINUE_UPDATE_TEXT = ResourceUtil.getString("aw_continue_update");
    public static final String GO_INSTALL_TEXT = ResourceUtil.getString("aw_go_install");
    /**
     * When true, showUpdateDialog sets neither apkFileName nor apkFile, so loadLocalApk returns at
     * once and the update tap takes the browser branch whenever apkPath is empty.
     */
    public static boolean useBrowser = true;//使用浏览器
    public static boolean showServiceLayout = false;
    /**
     * Only checkVersion in this file sets it. While it is true, further calls go to
     * FloatConfig.markReady() instead of a new request.
     */
    public static volatile boolean isChecking;
    /**
     * Set when the update dialog is shown and cleared on dismiss; being static, it reflects
     * whichever instance last showed or dismissed.
     */
    public static volatile boolean isDialogShowing;
    /**
     * True whenever the button label is not the update-now text; updateProgressText reads it to
     * skip the speed text and then clears it.
     */
    public boolean isInstallState;
    /**
     * Derived from the update URL and version only when useBrowser is false; it is the key looked
     * up in DownloadDbHelper.
     */
    public String apkFileName;
    /**
     * Path of a verified complete APK, or empty; set by loadLocalApk or onSuccess and cleared by
     * progress reports and errors.
     */
    public String apkPath;
    public TextView percentText;
    public ProgressBar progressBar;
    public TextView speedText;
    public TextView updateText;
    public File apkFile;//下载文件
    public String updateUrl;
    public BaseDialog dialog;
    public DownloadManager downloadManager;
    /**
     * Handle to the one-second progress poll; null when none is scheduled, and restartDownload
     * starts a download only while it is non-null.
     */
    public ScheduledFuture<?> progressTask;
    /**
     * Latest progress handed over by the download callback and read by the poll on the executor
     * thread.
     */
    public ProgressBean progressBean;
    public LinearLayout buttonLayout;
    public RelativeLayout percentLayout;
    /**
     * Consecutive polls that saw zero speed or no progress bean; reaching 5 triggers
     * restartDownload.
     */
    public volatile int zeroSpeedCount;
    /**
     * Holds the previous poll's value, which the next poll subtracts to get speed, e.g. 12.50 then
     * 13.75 gives 1.25M/S for a one-second tick.
     */
    public volatile double downloadedMb;//已经下载的字节数 换算了单位

    /**
     * Uses a new instance per call, so no download state carries over between prompts.
     */
    public static void show(final CheckVersionBean.DataBean bean) { new VersionUpdateDialog().showUpdateDialog(bean);}

    public static void checkVersion() {
        LogTool.e("startCheckVersion");
        if (!isChecking) {
            isChecking = true;
            SdkRequests.checkVersion();
        } else {
            FloatConfig.markReady();
        }
    }

    /**
     * cancel(true) may interrupt a poll in progress; the field is cleared so restartDownload sees
     * no task.
     */
    public void cancelProgressTask() {
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    public void updateButtonText(final String s) {
        // Any label other than PROMPTLY_UPDATE_TEXT, such as CONTINUE_UPDATE_TEXT or
        // GO_INSTALL_TEXT, sets isInstallState true; s must not be null.
        isInstallState = !s.equals(PROMPTLY_UPDATE_TEXT);
        if (updateText != null) {
            updateText.setText(s);
        }
    }

    /**
     * Zeroes the stall counter and the speed baseline before calling downloadGet with 0. Nothing
     * starts unless both a poll task and a download manager exist, which startDownload sets up
     * first.
     */
    public final void restartDownload() {
        zeroSpeedCount = 0;
        downloadedMb = 0;
        if (progressTask != null && downloadManager != null) {
            downloadManager.downloadGet(updateUrl, apkFile, 0);
        }
    }

    private void onUpdateClick(final Activity activity, CheckVersionBean.DataBean item, View v) {
        // Rapid repeat taps are dropped before any event is logged.
        if (ClickUtils.isFastClick()) {
            return;
        }
        MMKVUtils.saveEventData("app_update_start");//点击立即更新
        // Refreshes apkPath first, so a complete earlier download goes to the permission and
        // install path instead of the browser.
        loadLocalApk();
        if (Kits.Empty.check(apkPath) && useBrowser) {
            Kits.App.openBrowser(activity, item.update_url);
        } else {
            requestStoragePermission();
        }
    }

    private void onCancelClick(View v) {
        MMKVUtils.saveEventData("app_update_cancel");//点击暂不更新
        dismissDialog();
    }

    private void updateProgressText(final double progress, final double total, final double speed) {
        if (percentText != null) {
            percentText.setText(progress + "M/" + total + "M");
        }
        LogTool.w("当前每秒下载速度：" + speed + "M/S");
        if (speedText != null && !isInstallState) {
            speedText.setText(speed + "M/S");
        }
        isInstallState = false;
        downloadedMb = progress;
        // Only consecutive zero readings count; any nonzero speed resets the counter, so speeds 0,
        // 0, 0.4, 0 leave it at 1.
        if (speed == 0) {
            zeroSpeedCount++;
        } else {
            zeroSpeedCount = 0;
        }
        checkStalledDownload();
    }

    /**
     * Runs on the scheduled executor every second. With no progress bean yet, the tick counts as
     * stalled and the speed text is reset on the main looper.
     */
    private void updateProgress() {
        if (progressBean == null) {
            zeroSpeedCount++;
            LogTool.e("mProgressBean is null!!!");
            MainLooper.getInstance().post(this::resetProgressDisplay);
            return;
        }
        final long downloadedBytes = progressBean.getProgress();// 已经下载的字节数
        final double totalBytes = progressBean.getSize();      // 总字节数
        // Bytes become megabytes at two decimals, e.g. 5,242,880 of 20,971,520 bytes gives 5.0M of
        // 20.0M and 25 percent.
        final double downloadedMb = BigDecimalUtil.div(downloadedBytes, 1024 * 1024, 2);
        final double totalMb = BigDecimalUtil.div(totalBytes, 1024 * 1024, 2);
        // Speed is this tick's megabytes minus the stored value from the previous tick;
        // updateProgressText replaces that value once the post runs.
        final double speedMb = BigDecimalUtil.subDouble(downloadedMb, this.downloadedMb);//速度计算
        final int progressPercent = (int) ((double) downloadedBytes / totalBytes * 100);

        if (progressBar != null) {
            progressBar.setProgress(progressPercent);
        }
        MainLooper.getInstance().post(() -> updateProgressText(downloadedMb, totalMb, speedMb));
    }

    public final void startDownload() {
        // Cancels any earlier poll first, so repeated starts don't stack tasks.
        cancelProgressTask();

        final Activity activity = AwSDK.mActivity;
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storeage_hint"));
            return;
        }

        // A complete APK already at apkPath skips the download and goes straight to the install
        // step.
        if (!Kits.Empty.check(apkPath)) {
            if (InstallApkUtil.apkIsIntact(activity, apkPath)) {
                InstallApkUtil.checkPermission(activity, apkPath);
                return;
            } else {
                //文件路径存在但文件不是apk置空
                updateButtonText(PROMPTLY_UPDATE_TEXT);
                apkPath = "";
            }
        }

        // Swaps the buttons for the progress area before the manager and the poll are set up.
        showProgressViews();
        downloadManager = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onError(final Throwable throwable, final int finalCurrentByte) {
                LogTool.e(throwable);
                // Clears the path, brings the buttons back and sets CONTINUE_UPDATE_TEXT, so a
                // later tap goes through onUpdateClick again.
                apkPath = "";
                showButtons();
                updateButtonText(CONTINUE_UPDATE_TEXT);
                ToastUtil.toast(ResourceUtil.getString("aw_install_fail_reinstall_hint"));
            }

            @Override
            public void onProgress(final ProgressBean progressBean) {
                // Each report clears apkPath, so a file still being written is not treated as
                // installable, and stores the bean for the poll.
                apkPath = "";
                VersionUpdateDialog.this.progressBean = progressBean;
                if (VersionUpdateDialog.this.progressBean.isFirstLocal) {//本地已有文件时的进度回调
                    isInstallState = true;
                }
            }

            @Override
            public void onSuccess(final ProgressBean progressBean) {
                LogTool.e(FastJsonUtils.toJson(progressBean));
                showButtons();
                // The finished file is checked again; only an intact APK sets apkPath and the
                // install label, otherwise the label returns to PROMPTLY_UPDATE_TEXT.
                if (InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {
                    apkPath = progressBean.getPath();

                    updateButtonText(GO_INSTALL_TEXT);
                    InstallApkUtil.checkPermission(activity, apkPath);
                } else {
                    updateButtonText(PROMPTLY_UPDATE_TEXT);
                    ToastUtil.toast(ResourceUtil.getString("aw_apk_fail_hint"));
                }
            }
        });

        // The first poll runs after one second, then each waits one second after the previous one
        // ends.
        progressTask = AppExecutors.getInstance()
                .scheduledExecutor()
                .scheduleWithFixedDelay(this::updateProgress, 1L, 1L, TimeUnit.SECONDS);

        // Must come after progressTask is assigned, because restartDownload starts the download
        // only when a task exists.
        restartDownload();
    }

    /**
     * Accepts the stored record only if its size is nonzero, equals the downloaded byte count and
     * the file is an intact APK; e.g. 20,971,520 of 20,971,520 bytes qualifies, 20,971,519 does
     * not.
     */
    public final void loadLocalApk() {
        if (Kits.Empty.check(apkFileName)) {
            return;
        }

        final Activity activity = AwSDK.mActivity;
        final DownloadDbHelper db = new DownloadDbHelper(activity);
        final ProgressBean progressBean = db.findProgressByFileName(apkFileName);
        if (progressBean != null && progressBean.getSize() != 0 && progressBean.getSize() == progressBean.getProgress()
                && InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {//判断是否是完整的apk文件
            apkPath = progressBean.getPath();
        } else {
            apkPath = "";
        }
    }

    /**
     * On grant it calls startDownload; denial only shows a toast and the dialog keeps its buttons.
     */
    public final void requestStoragePermission() {
        XXPermissions.with(AwSDK.mActivity)
                     .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                     .request(
                             new OnPermission() {
                                 @Override
                                 public void hasPermission(List<String> granted, boolean isAll) {
                                     startDownload();
                                 }

                                 @Override
                                 public void noPermission(List<String> denied, boolean never) {
                                     ToastUtil.toast(ResourceUtil.getString("aw_no_permission_hint"));
                                 }
                             });
    }

    /**
     * On a new instance dialog is null, so this only clears the showing flag.
     */
    public final void showUpdateDialog(final CheckVersionBean.DataBean item) {
        dismissDialog();

        updateUrl = item.update_url;
        final String versionName = item.version_name;

        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }

        //开关控制弹窗的频率显示
        final long lastShowVersionDialogTime = MMKVUtils.getLastShowVersionDialogTime();
        final long now = System.currentTimeMillis() / 1000;
        final int notice_mode = item.notice_mode;//提示策略天数
        // Throttles by days: e.g. notice_mode 3 with a last show at second 1,000,000 suppresses
        // the dialog until now reaches 1,259,200. A zero mode or no recorded time lets it show.
        if (notice_mode > 0 && lastShowVersionDialogTime > 0 && notice_mode * 86400L + lastShowVersionDialogTime > now) {
            LogTool.e("更新提醒策略，不在提醒时间内");
            // 不弹更新时与无更新一样，继续后面的弹窗流程
            FloatConfig.markReady();
            return;
        }

        isDialogShowing = true;
        MMKVUtils.saveEventData("app_update_show");
        // The show time is recorded as soon as the throttle passes, before the dialog is built.
        MMKVUtils.resetShowVersionDialogTime(now);

        final Activity activity = AwSDK.mActivity;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_version_update", VersionUpdateDialog.class.getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 340)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_update"), v -> this.onUpdateClick(activity, item, v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> this.onCancelClick(v))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_hint_msg"), v -> {
                    MMKVUtils.saveEventData("app_update_click_show_msg");//点击提示弹出更新
                    new AccountInfoDialog().showInfoDialog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_start_consult"), v -> {
                    MMKVUtils.saveEventData("app_update_click_start_consult");//点击立即咨询弹出更新
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        if (Constants.IS_SHOW_SERVICE_DIALOG) {
                            new ContactServiceDialog().show(activity);
                        }
                    }
                })
                .build();

        dialog.show();

        // Consuming the back key keeps the dialog open, so it closes only through the cancel
        // button or a dismiss call.
        dialog.setOnKeyListener(
                (d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);//按返回键
        // Every dismissal, including dismissDialog, ends in this listener, which does the cleanup
        // and picks the next notice.
        dialog.setOnDismissListener(
                this::onDialogDismiss);

        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_title"))).setText(ResourceUtil.getString("aw_find_new_version") + "：v" + versionName);
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"))).setText(item.update_info);

        final TextView cancelText = dialog.findViewById(ResourceUtil.getId(activity, "tv_cancel"));
        buttonLayout = dialog.findViewById(ResourceUtil.getId(activity, "layout_button"));
        percentLayout = dialog.findViewById(ResourceUtil.getId(activity, "layout_percent"));
        LinearLayout layoutService = dialog.findViewById(ResourceUtil.getId(activity, "layout_service"));
        speedText = dialog.findViewById(ResourceUtil.getId(activity, "tv_speed"));
        percentText = dialog.findViewById(ResourceUtil.getId(activity, "tv_percent"));
        progressBar = dialog.findViewById(ResourceUtil.getId(activity, "pb_download"));
        updateText = dialog.findViewById(ResourceUtil.getId(activity, "tv_update"));

        //强制升级
        cancelText.setVisibility(item.update_type == 2 ? View.GONE : View.VISIBLE);
        layoutService.setVisibility(showServiceLayout ? View.VISIBLE : View.GONE);

        if (!useBrowser) {
            // The name is the last URL segment up to its first dot plus the version, e.g.
            // .../game.v2.apk with version 1.3 gives game_1.3.apk under awsdk/download on external
            // storage.
            final String[] urlSplit = updateUrl.split("/");
            apkFileName = urlSplit[urlSplit.length - 1].split("\\.")[0] + "_" + versionName + ".apk";
            apkFile = new File(
                    Environment.getExternalStorageDirectory() + "/awsdk/download", apkFileName);
            if (apkFile.exists() || apkFile.isFile()) {
                updateButtonText(CONTINUE_UPDATE_TEXT);
            }
        }
        // A complete recorded APK sets GO_INSTALL_TEXT below; otherwise PROMPTLY_UPDATE_TEXT
        // overwrites any CONTINUE_UPDATE_TEXT set above.
        loadLocalApk();

        if (Kits.Empty.check(apkPath)) {
            updateButtonText(PROMPTLY_UPDATE_TEXT);
        } else {
            updateButtonText(GO_INSTALL_TEXT);//下载完成直接跳转进入安装
        }
    }

    /**
     * Picks one follow-up: a pending expiry notice first, then a pending hint, and only otherwise
     * marks FloatConfig ready. The download and the poll are stopped in every case.
     */
    private void onDialogDismiss(final DialogInterface dialog) {
        isDialogShowing = false;
        if (ExpireNoticeDialog.expirePending) {
            ExpireNoticeDialog.show();
        } else if (HintToast.pendingShow) {
            HintToast.showHint("");
        } else {
            FloatConfig.markReady();
        }
        if (downloadManager != null) {
            downloadManager.cancel();
        }
        cancelProgressTask();
    }

    /**
     * Clears the flag at once; the dismiss listener clears it again.
     */
    public final void dismissDialog() {
        isDialogShowing = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Posted by the poll when no progress bean exists; it rechecks the stall counter on the main
     * looper.
     */
    private void resetProgressDisplay() {
        if (speedText != null) {
            speedText.setText("0M/S");
        }
        checkStalledDownload();
    }

    public final void resetProgressViews() {
        if (speedText != null) {
            speedText.setText("0M/S");
        }
        if (percentText != null) {
            percentText.setText("");
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Called when a download ends, with success or error: stops the poll and clears the progress
     * readouts.
     */
    public void showButtons() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.GONE);
        }
        cancelProgressTask();
        resetProgressViews();
    }

    /**
     * Leaves the poll alone; startDownload schedules it after this.
     */
    public final void showProgressViews() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.VISIBLE);
        }
        resetProgressViews();
    }

    /**
     * At five consecutive stalled ticks the download restarts, and restartDownload zeroes the
     * counter, so another restart needs five more.
     */
    public final void checkStalledDownload() {
        if (zeroSpeedCount >= 5) {
            LogTool.e("连续5秒下载进度为0，重连");
            restartDownload();
        }
    }
}
