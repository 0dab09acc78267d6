// Stand-in for Pangle (穿山甲 / GroMore) ads SDK: the ad manager, which creates ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
