// Stand-in for Pangle (穿山甲 / GroMore) ads SDK, TTAdNative: loadRewardVideoAd answers on the main
// thread with onError (SDK not started, no code id) or with a loaded reward video, then cached.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        Log.d(TTAdSdk.TAG, "loadRewardVideoAd codeId=" + adSlot.codeId);
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.MAIN.post(() -> listener.onError(40000, "sdk not started"));
            return;
        }
        if (TextUtils.isEmpty(adSlot.codeId)) {
            TTAdSdk.MAIN.post(() -> listener.onError(40006, "code id is empty"));
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
        TTAdSdk.MAIN.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
