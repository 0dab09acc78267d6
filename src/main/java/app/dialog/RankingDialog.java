/*
 * Shows ranking banners from a static list, one dialog at a time. showRanking checks the shared
 * index and list, records a show event and loads the banner image with Glide. Closing moves on to
 * the next index, and clicking opens the banner's jump URL in a web dialog. Every dismissal runs
 * the bind-phone check.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.aw.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;
import java.util.Map;

public class RankingDialog {
    public BaseDialog dialog;
    /**
     * Shared by all instances; showRanking returns when the list is empty or too short for the
     * index.
     */
    public static List<RankingBean.DataBean> rankingList;
    public static volatile boolean isRankingShowing;
    /**
     * Current position in rankingList; a negative value stops showRanking.
     */
    public static volatile int rankingIndex;

    public static void showRankingAt(int index) {
        RankingDialog rankingDialog = new RankingDialog();
        rankingDialog.showRanking(index);
    }

    public void showRanking(int index) {
        // A negative argument keeps the stored index, so callers can show the current banner
        // again.
        if (index >= 0) {
            rankingIndex = index;
        }
        if (rankingIndex < 0) {
            return;
        }
        dismissDialog();
        // Other notices take precedence: a showing hint toast, or an expiry notice that is shown
        // or pending, stops the banner.
        if (HintToast.showing) return;
        if (ExpireNoticeDialog.expireShown || ExpireNoticeDialog.expirePending) return;
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) return;
        if (Kits.Empty.check(MMKVUtils.getToken())) return;
        if (Kits.Empty.check(rankingList)) return;
        // Past the end of the list the chain stops: closing index 1 of a two-item list calls index
        // 2, which returns here.
        if (rankingList.size() <= rankingIndex) return;
        RankingBean.DataBean data = rankingList.get(rankingIndex);
        if (data == null || Kits.Empty.check(data.img_normal)) return;
        data.isShow = true;
        rankingList.set(rankingIndex, data);
        int width = Constants.IS_LANDSCAPE ? 400 : 280;
        String banner_id = data.banner_id;

        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_show_banner_rank";
        // banner_id is added only when present; the same event object is reused for the click
        // event, carrying the same properties.
        if (!Kits.Empty.check(banner_id)) {
            Map<String, Object> properties = eventsBean.properties;
            properties.put("banner_id", banner_id);
        }
        MMKVUtils.saveEventData(eventsBean);

        (dialog = new BaseDialog.Builder(activity, "aw_dialog_rank", RankingDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_rank"), (v) -> onRankingClick(data, eventsBean, v))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onRankingCloseClick)
                .build()).show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        dialog.setOnDismissListener(dialog -> {
            BindPhoneDialog.checkBindPhoneRequired();
        });

        final ImageView ivRanking = dialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
        Glide.with(activity).load(data.img_normal).into(ivRanking);
    }

    private void onRankingClick(RankingBean.DataBean data, EventData.EventsBean eventsBean, View view) {
        // Without a jump URL the click does nothing and the dialog stays open.
        if (!Kits.Empty.check(data.jump_url)) {
            eventsBean.event = "app_banner_rank";
            MMKVUtils.saveEventData(eventsBean);
            dismissDialog();
            FloatBallHelper.get().showWebDialog(data.jump_url);
        }
    }

    private void onRankingCloseClick(View view) {
        dismissDialog();
        // Closing moves on to the next banner, shown by a new instance.
        showRankingAt(rankingIndex + 1);
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
