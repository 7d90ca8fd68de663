/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open.*), a sign-in service that is not served
 * here: only the members this project calls. See DouYinOpenApi.
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static class Request extends BaseReq {

        public MediaContent mMediaContent;

        @Override
        public int getType() {
            return 3;
        }
    }

    public static class Response extends BaseResp {

        public static final int TYPE = 4;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
