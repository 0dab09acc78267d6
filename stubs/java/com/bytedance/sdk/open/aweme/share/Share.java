// Stand-in for the Douyin open SDK (com.bytedance.sdk.open): the share request and its answer
// (the answer's type is 4; error codes 0 ok, -3 send fail, -4 auth denied).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return 4;
        }
    }
}
