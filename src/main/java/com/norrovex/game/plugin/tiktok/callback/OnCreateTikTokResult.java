/*
 * Receives the created DouYin API so one request can be sent through it.
 */
package com.norrovex.game.plugin.tiktok.callback;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public interface OnCreateTikTokResult {
    void onCreate(DouYinOpenApi tiktokApi);
}
