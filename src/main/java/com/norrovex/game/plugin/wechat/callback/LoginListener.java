/*
 * Reports the outcome of a WeChat sign-in to the game. It shuts the holder activity and sends one
 * bridge result chosen by the response's error code, with the sign-in fields as a string map on
 * success.
 */
package com.norrovex.game.plugin.wechat.callback;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

/**
 * @Description: 微信登录监听
 */
public class LoginListener extends BaseListener {
    public LoginListener(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        super(callParams, callbackMethod, callbacks);
    }

    @Override
    protected void onSuccess(BaseResp baseResp) {
        // Responses that are not sign-in replies return without shutting the holder activity or
        // calling the game, so no result is sent for them here.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) return;

        // The holder is shut before the switch, so every error code below closes it, including
        // codes that fall to the default branch.
        GameCore.GLOBAL.obtainHolderActivity().shutdown();

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                HashMap<String, String> data = new HashMap<>();
                // The authorization code is sent under the key accessToken, and authResult is
                // turned into text with String.valueOf.
                data.put("accessToken", ((SendAuth.Resp) baseResp).code);
                data.put("state", ((SendAuth.Resp) baseResp).state);
                data.put("authResult", String.valueOf(((SendAuth.Resp) baseResp).authResult));
                data.put("url", ((SendAuth.Resp) baseResp).url);
                data.put("lang", ((SendAuth.Resp) baseResp).lang);
                data.put("country", ((SendAuth.Resp) baseResp).country);

                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc(data));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCancelFail());
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCodeMsg(baseResp.errCode, "Auth Denied"));
                break;
            default:
                // Any other error code is reported with WeChat's own error string from the sign-in
                // reply.
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCodeMsg(baseResp.errCode, ((SendAuth.Resp) baseResp).errStr));
                break;
        }
    }
}
