/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open.*), a sign-in service that is not served
 * here: only the members this project calls. See DouYinOpenApi.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {

    public static class Request extends BaseReq {

        public String scope;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Response extends BaseResp {

        public static final int TYPE = 2;

        public String authCode;

        public String state;

        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
