// Stand-in for Pangle (穿山甲 / GroMore) ads SDK, TTRewardVideoAd: showRewardVideoAd "plays" the
// video by running the interaction callbacks in order on the main thread: shown, reward verified
// and arrived, video complete, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private final MediationBaseManager mediationManager = new MediationBaseManager();
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showRewardVideoAd(final Activity activity) {
        Log.d(TTAdSdk.TAG, "showRewardVideoAd codeId=" + adSlot.codeId);
        final RewardAdInteractionListener l = listener;
        if (shown || activity == null || activity.isFinishing()) {
            // 一个广告只能展示一次
            TTAdSdk.MAIN.post(l::onVideoError);
            return;
        }
        shown = true;
        // Unlike Pangle, which plays a full-screen video and calls these as the user watches, this
        // stub shows nothing and fires them all at once in this fixed order.
        TTAdSdk.MAIN.post(() -> {
            mediationManager.showEcpm = new MediationAdEcpmInfo("pangle", "0");
            l.onAdShow();
            l.onRewardVerify(true, 1, "reward", 0, "");
            l.onRewardArrived(true, 0, new Bundle());
            l.onVideoComplete();
            l.onAdClose();
        });
    }
}
