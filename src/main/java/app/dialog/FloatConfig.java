/*
 * Runs the popup sequence after entering the game's main screen, with all shared state kept in
 * static fields. Both `start` and `markReady` must have run before `showNext` acts; it then
 * fetches the ranking, opens the mini-game, or fetches notices. `showNoticeAt` walks the static
 * `noticeList` by the shared `noticeIndex`, skipping unsupported entries, and creates a new
 * instance whose `showDialog` applies the once-per-day limits stored in `MMKVUtils`. It builds
 * either an image or a text dialog. Button handlers advance `noticeIndex`, and every dismissal of
 * a notice dialog calls `SdkRequests.fetchRanking`.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aw.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import app.notice.queue.SdkRequests;

import java.util.Date;
import java.util.List;

public class FloatConfig {
    public static String sessionId = "";
    /**
     * Values passed to `start`; an empty `sessionToken` makes `isMiniGameAvailable` false.
     */
    public static String sessionToken = "";
    public static NoticeBean.DataBean currentNotice;
    /**
     * Position in `noticeList` of the notice being handled; each skip, close or button press moves
     * it forward by one.
     */
    public static int noticeIndex;
    public static List<NoticeBean.DataBean> noticeList;
    /**
     * True when the current notice type is IMAGE or ACT; set by `showNoticeAt` and read by
     * `showDialog` to pick the layout and which last-checked time applies.
     */
    public static volatile boolean isImageNoticeList;
    public static volatile boolean isMinigamePage;
    /**
     * Set in `showDialog` only when the notice type is non-empty, so an empty type keeps the
     * previous notice's value.
     */
    public static volatile boolean isCommonNoticeList;
    public static String picUrl;
    /**
     * Set by `markReady`. `showNext` needs both this flag and `Constants.IS_ENTER_GAME_MAIN`, so
     * `start` and `markReady` may run in either order, and whichever runs second starts the flow.
     */
    public static volatile boolean ready;
    public volatile static boolean isShowRank;
    // 公告拉取已开始（SdkRequests.fetchNotice 防重入，登出时重置）
    public static volatile boolean blocked;
    public final Activity mActivity;
    public BaseDialog dialog;
    /**
     * Per instance, so it starts false for each notice; true only for COMMON notices with
     * frequency EVERY_TIME, which shows the "don't show" checkbox.
     */
    public boolean notShowOptionVisible;
    public ImageView selectIcon;

    public FloatConfig() {
        // Captures the SDK's current activity at construction; `showDialog` returns early if it
        // has been destroyed.
        mActivity = AwSDK.mActivity;
    }

    /**
     * 游戏主界面显示请求公共⼊口
     */
    public static void start(String sessionId, String sessionToken) {
        FloatConfig.sessionId = sessionId;
        FloatConfig.sessionToken = sessionToken;
        Constants.IS_ENTER_GAME_MAIN = true;
        showNext();
    }

    public static void markReady() {
        ready = true;
        showNext();
    }

    public static void showNext() {
        // The checks run in order: a pending ranking wins; next, notices are fetched when the
        // mini-game is unavailable or auto-show is off; otherwise the mini-game dialog opens.
        if (!ready) return;
        if (!Constants.IS_ENTER_GAME_MAIN) return;
        if (isShowRank) {
            SdkRequests.fetchRanking();
            return;
        }
        if (!isMiniGameAvailable()) {
            SdkRequests.fetchNotice();
            return;
        }
        if (!MMKVUtils.isAutoShowMiniGame(true)) {
            SdkRequests.fetchNotice();
            return;
        }
        MiniGameDialog.showMiniGame(FloatBallHelper.getUrl("minigame", false), sessionId, sessionToken, true);
    }

    public final void showDialog() {
        dismissDialog();
        if (ContextUtil.isDestroy(mActivity)) return;

        String type = currentNotice.type;
        // `jump_menu` is preferred over `jump_link` when it is non-empty.
        String url = Kits.Empty.check(currentNotice.jump_menu) ?
                currentNotice.jump_link : currentNotice.jump_menu;
        if (!Kits.Empty.check(type)) {
            isCommonNoticeList = type.equals("COMMON");
        }

        String freq = currentNotice.freq;

        if (!Kits.Empty.check(freq)) {
            notShowOptionVisible = isCommonNoticeList && freq.equals("EVERY_TIME");
        }

        // COMMON notices use the text timestamp and IMAGE/ACT notices use the image timestamp.
        // CLOSESERVER gets 0, so it is never skipped by the daily check below.
        long lastCheckedTime;
        if (isCommonNoticeList) {
            lastCheckedTime = MMKVUtils.getTextLastCheckedTime();
        } else if (isImageNoticeList) {
            lastCheckedTime = MMKVUtils.getImageLastCheckedTime();
        } else {
            lastCheckedTime = 0L;
        }

        // A notice of a kind already checked today is skipped without being shown, moving straight
        // to the next index.
        if (lastCheckedTime > 0 && Kits.isToday(new Date(lastCheckedTime))) {
            showNoticeAt(++noticeIndex);
            return;
        }


        MMKVUtils.saveEventData("app_show_banner_notice");
        if (isImageNoticeList) {
            // Image notices with a null `jump_link` are skipped.
            if (currentNotice.jump_link == null) {
                showNoticeAt(++noticeIndex);
                return;
            }
            int viewWidthDp = Constants.IS_LANDSCAPE ? 400 : 280;
            dialog = new BaseDialog.Builder(mActivity, "aw_dialog_rank", FloatConfig.class.getName())
                    .widthDp(viewWidthDp)
                    .addViewOnclick(ResourceUtil.getId(mActivity, "iv_rank"), v -> openWebPage(url, v))
                    .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), this::onNextClick)
                    .build();
            // Image notices record their timestamp when shown, and only for ONCE_PER_DAY; text
            // notices record theirs in `onExitClick`.
            if ("ONCE_PER_DAY".equals(freq))
                MMKVUtils.setImageLastCheckedTime(System.currentTimeMillis());
        } else {
            dialog = new BaseDialog.Builder(mActivity, "aw_dialog_notice", FloatConfig.class.getName())
                    .widthDp(320)
                    .addViewOnclick(ResourceUtil.getId(mActivity, "tv_exit"), v -> onExitClick(freq, type, url, v))
                    .addViewOnclick(ResourceUtil.getId(mActivity, "iv_select"), this::onSelectClick)
                    .build();
        }

        dialog.show();
        // The back key is consumed, so the user must leave through the dialog's own buttons.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        // This fires on every dismissal of this dialog, including those made by the button
        // handlers.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SdkRequests.fetchRanking();
            }
        });

        if (isImageNoticeList) {
            ImageView ivRank = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_rank"));
            // `picUrl` was set by `showNoticeAt` from the current notice's `pic`.
            Glide.with(mActivity).load(picUrl).into(ivRank);
        } else {
            TextView tvTitle = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_title"));
            EditText hintContent = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_msg"));
            TextView tvExit = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_exit"));
            LinearLayout layoutNotShow = dialog.findViewById(ResourceUtil.getId(mActivity, "layout_not_show"));
            layoutNotShow.setVisibility(notShowOptionVisible ? View.VISIBLE : View.GONE);
            selectIcon = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_select"));

            tvTitle.setText(currentNotice.title);
            // An empty title falls back by type: COMMON gets the generic notice title and
            // CLOSESERVER gets the close-server title.
            if (Kits.Empty.check(currentNotice.title)) {
                if (isCommonNoticeList) {
                    tvTitle.setText(ResourceUtil.getString("aw_notice"));
                }
                if (!Kits.Empty.check(type)) {
                    if (type.equals("CLOSESERVER")) {
                        tvTitle.setText(ResourceUtil.getString("aw_close_server_notice"));
                    }
                }
            }

            // The content is rendered as HTML into the field.
            hintContent.setText(Html.fromHtml(currentNotice.content));
            tvExit.setText(currentNotice.button_text);
            // The same type fallback applies to the button text: COMMON gets the acknowledge text
            // and CLOSESERVER gets the exit-game text.
            if (Kits.Empty.check(currentNotice.button_text)) {
                if (isCommonNoticeList) {
                    tvExit.setText(ResourceUtil.getString("aw_know"));
                }
                if (!Kits.Empty.check(type)) {
                    if (type.equals("CLOSESERVER")) {
                        tvExit.setText(ResourceUtil.getString("aw_exit_game"));
                    }
                }
            }
        }

    }

    private void onSelectClick(View view) {
        selectIcon.setSelected(!selectIcon.isSelected());
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static boolean isMiniGameAvailable() {
        String url = FloatBallHelper.getUrl("minigame", false);
        // All three conditions are required: the mini-game is enabled, its URL is non-empty, and a
        // session token is present.
        return MiniGameDialog.enabled && !Kits.Empty.check(url) && !Kits.Empty.check(sessionToken);
    }


    public static void showNoticeAt(int index) {
        // A negative index, an empty list or an index past the end returns silently, which ends
        // the sequence. Each skipped entry calls this again with `++noticeIndex`, so n skipped
        // entries in a row nest n calls deep.
        if (index < 0) {
            return;
        }
        if (Kits.Empty.check(noticeList)) return;
        if (noticeList.size() <= index) return;
        currentNotice = noticeList.get(index);
        if (currentNotice == null) return;
        String type = currentNotice.type;// 公告类型，为空则不显示 IMAGE 图片公告 ACT 活动 COMMON 普通公告弹窗CLOSESERVER 封⼊公告弹窗
        isImageNoticeList = "IMAGE".equals(type) || "ACT".equals(type);
        if (!isImageNoticeList && !"COMMON".equals(type) && !"CLOSESERVER".equals(type)) {
            showNoticeAt(++noticeIndex);
            return;
        }
        picUrl = currentNotice.pic;
        if (isImageNoticeList && Kits.Empty.check(picUrl)) {
            showNoticeAt(++noticeIndex);
            return;
        }
        // While a hint toast or an expiry notice is showing or pending, this returns without
        // advancing `noticeIndex`, so a later call with the same index shows this notice.
        if (HintToast.showing) return;
        if (ExpireNoticeDialog.expireShown || ExpireNoticeDialog.expirePending) return;
        currentNotice.isShow = true;
        new FloatConfig().showDialog();
    }

    private void openWebPage(String url, View v) {
        // With an empty URL, a tap on the image does nothing. Otherwise it opens the web dialog
        // and advances `noticeIndex` without calling `showNoticeAt`, so the next notice is not
        // shown from here.
        if (!Kits.Empty.check(url)) {
            MMKVUtils.saveEventData("app_banner_notice");
            dismissDialog();
            FloatBallHelper.get().showWebDialog(url);
            noticeIndex++;
        }
    }

    private void onNextClick(View v) {
        dismissDialog();
        showNoticeAt(++noticeIndex);
    }

    private void onExitClick(String freq, String type, String url, View v) {
        dismissDialog();
        // The text timestamp is saved when the frequency is ONCE_PER_DAY or when the user ticked
        // the "don't show" checkbox. `selectIcon` exists here because this handler is only wired
        // in the text layout.
        if ("ONCE_PER_DAY".equals(freq) || (notShowOptionVisible && selectIcon.isSelected())) {
            MMKVUtils.setTextLastCheckedTime(System.currentTimeMillis());
        }
        ++noticeIndex;
        // Only COMMON or CLOSESERVER reach the text layout, so `type` is non-null here;
        // CLOSESERVER ends the process.
        if (type.equals("CLOSESERVER")) {
            System.exit(0);
        } else {
            // A COMMON notice with a link opens the web dialog instead of moving on to the next
            // notice.
            if (isCommonNoticeList && !Kits.Empty.check(url)) {
                MMKVUtils.saveEventData("app_banner_notice");
                FloatBallHelper.get().showWebDialog(url);
            } else {
                showNoticeAt(noticeIndex);
            }
        }
    }
}
