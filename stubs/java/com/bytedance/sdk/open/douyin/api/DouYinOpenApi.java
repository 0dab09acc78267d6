// Stand-in for the Douyin open SDK (com.bytedance.sdk.open): the api an activity uses to share and to
// read the answers.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean share(Share.Request request);

    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
