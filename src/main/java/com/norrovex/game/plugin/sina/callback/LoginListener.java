/*
 * Turns the Weibo SDK's authorization outcome into a single reply to the game through the bridge,
 * using the callback method and callbacks captured at construction. Every branch shuts down the
 * holder activity before replying, so the screen opened for login is closed whatever the outcome.
 */
package com.norrovex.game.plugin.sina.callback;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

import java.util.HashMap;

public class LoginListener implements WbAuthListener {
    private final String callParams;
    private final String callbackMethod;
    private final NativeCallbacks callbacks;

    public LoginListener(final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        this.callParams = callParams;
        this.callbackMethod = callbackMethod;
        this.callbacks = callbacks;
    }

    @Override
    public void onComplete(final Oauth2AccessToken token) {
        // Only a valid session counts as success, with a result map of uid, accessToken and
        // expireTime; an invalid one gets a "Session Invalid" failure instead.
        if (token.isSessionValid()) {
            final HashMap<String, Object> result = new HashMap<>();
            result.put("uid", token.getUid());
            result.put("accessToken", token.getAccessToken());
            result.put("expireTime", token.getExpiresTime());
            GameCore.GLOBAL.obtainHolderActivity().shutdown();
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildSuc(result));
        } else {
            GameCore.GLOBAL.obtainHolderActivity().shutdown();
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail("Session Invalid"));
        }
    }

    @Override
    public void onError(final UiError uiError) {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        // SDK errors pass through to the game with the SDK's own error code and message.
        GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildCodeMsg(uiError.errorCode, uiError.errorMessage));
    }

    @Override
    public void onCancel() {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        // User cancellation gets the dedicated cancel result rather than a generic failure.
        GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildCancelFail());
    }
}
