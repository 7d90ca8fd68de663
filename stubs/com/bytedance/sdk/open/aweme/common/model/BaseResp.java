/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open.*), a sign-in service that is not served
 * here: only the members this project calls. See DouYinOpenApi.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {

    /**
     * 0: OK, -2: cancelled by the user
     */
    public int errorCode;

    public abstract int getType();
}
