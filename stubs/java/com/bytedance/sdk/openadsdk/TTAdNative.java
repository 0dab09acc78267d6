// Stand-in for Pangle (穿山甲 / GroMore) ads SDK, TTAdNative: loadRewardVideoAd answers on the main
// thread with a loaded reward video, then cached.
package com.bytedance.sdk.openadsdk;

import android.util.Log;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        Log.d(TTAdSdk.TAG, "loadRewardVideoAd codeId=" + adSlot.codeId);
        final TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
        TTAdSdk.MAIN.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
