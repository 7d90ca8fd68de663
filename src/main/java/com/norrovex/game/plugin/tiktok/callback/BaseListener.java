/*
 * Shared SDK event handler for one bridge call. It keeps the call's arguments, ignores incoming
 * requests and passes every response to the subclass. On an error intent it closes the holder
 * activity and reports an "ErrorIntent" failure.
 */
package com.norrovex.game.plugin.tiktok.callback;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

public abstract class BaseListener implements IApiEventHandler {
    protected final String callParams;
    protected final String callbackMethod;
    protected final NativeCallbacks bridgeCallbacks;

    public BaseListener(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        this.callParams = callParams;
        this.callbackMethod = callbackMethod;
        this.bridgeCallbacks = bridgeCallbacks;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, including cancels and errors, goes to onSuccess; the subclass checks
        // type and errorCode.
        onSuccess(baseResp);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildFail("ErrorIntent"));
    }

    /**
     * Each subclass closes the holder activity and sends one result on every path.
     */
    protected abstract void onSuccess(BaseResp baseResp);
}
