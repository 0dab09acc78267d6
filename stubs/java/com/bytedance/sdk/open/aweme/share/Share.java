// Stand-in for the Douyin open SDK (com.bytedance.sdk.open): the share request and its answer
// (type 3 and 4, error codes 0 ok, -1 common, -2 cancel, -3 send fail, -4 auth denied, -5 unsupported).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public String mState = "";

        @Override
        public int getType() {
            return 3;
        }
    }

    public static class Response extends BaseResp {
        public String state = "";

        @Override
        public int getType() {
            return 4;
        }
    }
}
