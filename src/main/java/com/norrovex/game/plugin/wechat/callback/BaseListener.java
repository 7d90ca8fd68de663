/*
 * Holds the game's call parameters, callback name and callback object for one WeChat request. Each
 * WeChat response is routed to the subclass's onSuccess, which reports to the game, and requests
 * coming from WeChat are ignored.
 */
package com.norrovex.game.plugin.wechat.callback;

import com.norrovex.game.engine.callback.NativeCallbacks;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * @Description: 基类监听
 */
public abstract class BaseListener implements IWXAPIEventHandler {

    protected final String callParams;

    protected final String callbackMethod;

    protected final NativeCallbacks nativeCallbacks;

    public BaseListener(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        this.callParams = callParams;
        this.callbackMethod = callbackMethod;
        this.nativeCallbacks = callbacks;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Every response reaches onSuccess whatever its error code, so subclasses must sort success
     * from failure themselves.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        onSuccess(baseResp);
    }

    protected abstract void onSuccess(BaseResp baseResp);
}
