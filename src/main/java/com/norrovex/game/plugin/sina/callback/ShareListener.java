/*
 * Reports the outcome of a Weibo share back to the game, one bridge reply per callback, each sent
 * after shutting down the holder activity that hosted the share.
 */
package com.norrovex.game.plugin.sina.callback;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

public class ShareListener implements WbShareCallback {
    private final String callParams;
    private final String callbackMethod;
    private final NativeCallbacks callbacks;

    public ShareListener(final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        this.callParams = callParams;
        this.callbackMethod = callbackMethod;
        this.callbacks = callbacks;
    }

    @Override
    public void onComplete() {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        // Success carries no payload.
        GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildSuc());
    }

    @Override
    public void onError(final UiError uiError) {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        // The UiError's code and message are not forwarded; the game only sees a generic failure.
        GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail());
    }

    @Override
    public void onCancel() {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        // Cancellation maps to the cancel result, the same as in LoginListener.
        GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildCancelFail());
    }
}
