/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open.*), a sign-in service that is not served
 * here: only the members this project calls. See DouYinOpenApi.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {

    public static DouYinOpenApi create(Activity activity, DouYinOpenConfig config) {
        return new DouYinOpenApi(activity, config.clientKey);
    }
}
