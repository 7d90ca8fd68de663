/*
 * Adapts a Tencent IUiListener to the game bridge. It holds the call's parameters and callback
 * target, and forwards onComplete to the subclass's onSuccess. For errors, cancels and warnings it
 * closes the holder activity and then reports a result to callbackMethod.
 */
package com.norrovex.game.plugin.qq.callback;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public abstract class BaseListener implements IUiListener {

    protected final String callParams;
    protected final String callbackMethod;
    protected final NativeCallbacks nativeCallbacks;

    public BaseListener(String param, String callback, NativeCallbacks nativeCallbacks) {
        this.callParams = param;
        this.callbackMethod = callback;
        this.nativeCallbacks = nativeCallbacks;
    }

    @Override
    public void onComplete(Object o) {
        // The subclass shapes the completed result and must shut the holder activity down itself,
        // since this path does not.
        onSuccess(o);
    }

    protected abstract void onSuccess(Object o);

    @Override
    public void onError(UiError uiError) {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        // The SDK's error code and message are passed to the game unchanged.
        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod,
                BridgeCallResult.buildCodeMsg(uiError.errorCode, uiError.errorMessage));
    }

    @Override
    public void onCancel() {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCancelFail());
    }

    @Override
    public void onWarning(int i) {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        // The warning code is reported with the fixed message "Warning".
        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCodeMsg(i, "Warning"));
    }
}
