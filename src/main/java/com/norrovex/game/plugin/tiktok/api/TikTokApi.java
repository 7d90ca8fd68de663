package com.norrovex.game.plugin.tiktok.api;

import com.norrovex.game.engine.callback.NativeCallbacks;

/**
 * Bridge entry points; each reports its result to the game through bridgeCallbacks under
 * methodName.
 */
public interface TikTokApi {
    void loginTikTok(String actionId, String methodName, NativeCallbacks bridgeCallbacks);

    void shareTikTok(String actionId, String methodName, NativeCallbacks bridgeCallbacks);
}
