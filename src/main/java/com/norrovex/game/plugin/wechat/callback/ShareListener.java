/*
 * Turns WeChat's reply to a share request into one bridge result for the game, closing the holder
 * activity first. No data is returned on success.
 */
package com.norrovex.game.plugin.wechat.callback;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * @Description: 分享请求监听
 */
public class ShareListener extends BaseListener {
    public ShareListener(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        super(callParams, callbackMethod, callbacks);
    }

    @Override
    protected void onSuccess(BaseResp baseResp) {
        // Only send-message replies are handled, and others return early, leaving the holder open
        // and the game without a result.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) return;
        GameCore.GLOBAL.obtainHolderActivity().shutdown();

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCancelFail());
                break;
            // Unlike in the sign-in listener, an auth denial here is reported through buildFail
            // with a fixed message instead of with the error code.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail("Auth Denied"));
                break;
            // Other codes are reported with WeChat's code and error string.
            default:
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCodeMsg(baseResp.errCode, baseResp.errStr));
                break;
        }
    }
}
