// Stand-in for the Douyin open SDK (com.bytedance.sdk.open): the content of a share.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
