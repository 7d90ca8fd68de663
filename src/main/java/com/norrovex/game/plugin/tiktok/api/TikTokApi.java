package com.norrovex.game.plugin.tiktok.api;

import com.norrovex.game.engine.callback.NativeCallbacks;

/**
 * Bridge entry points; each reports its result to the game through bridgeCallbacks under
 * callbackMethod.
 */
public interface TikTokApi {
    void loginTikTok(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks);

    void shareTikTok(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks);
}
