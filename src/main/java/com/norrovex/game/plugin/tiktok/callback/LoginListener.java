/*
 * Turns an authorization response into exactly one bridge result. A wrong response type fails with
 * "Response Type Error". Error code -2 is a cancel and 0 a success carrying the authorization
 * fields. Any other code, for example -1, becomes "Unknown Error".
 */
package com.norrovex.game.plugin.tiktok.callback;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

import java.util.HashMap;

public class LoginListener extends BaseListener {

    public LoginListener(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        super(callParams, callbackMethod, bridgeCallbacks);
    }

    @Override
    protected void onSuccess(BaseResp baseResp) {
        // 2: authorization response
        if (baseResp.getType() != 2) {
            GameCore.GLOBAL.obtainHolderActivity().shutdown();
            GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildFail("Response Type Error"));
            return;
        }
        // The holder is closed before the switch, so each of the three outcomes below is reported
        // with the proxy activity already gone.
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        switch (baseResp.errorCode) {
            case -2:
                GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildCancelFail());
                break;
            case 0:
                // The cast depends on the type check above having accepted the response as an
                // authorization reply.
                Authorization.Response authResp = (Authorization.Response) baseResp;
                HashMap<String, Object> dataMap = new HashMap<>();
                // These keys are the names the game reads; the value stored under accessToken is
                // the response's authCode.
                dataMap.put("accessToken", authResp.authCode);
                dataMap.put("state", authResp.state);
                dataMap.put("grantedPermissions", authResp.grantedPermissions);
                GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildSuc(dataMap));
                break;
            default:
                GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildFail("Unknown Error"));
                break;
        }
    }
}
