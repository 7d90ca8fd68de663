/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open.*), a sign-in service that is not served
 * here: only the members this project calls. See DouYinOpenApi.
 */
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {

    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
