/*
 * Turns a share response into exactly one bridge result. A non-share type fails with "Response
 * Type Error". Code -2 is a cancel and 0 a success. Any other code becomes "Unknown Error". The
 * holder activity is closed on every path.
 */
package com.norrovex.game.plugin.tiktok.callback;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

public class ShareListener extends BaseListener {

    public ShareListener(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        super(callParams, callbackMethod, bridgeCallbacks);
    }

    @Override
    protected void onSuccess(BaseResp baseResp) {
        // 4: share response
        if (baseResp.getType() != 4) {
            GameCore.GLOBAL.obtainHolderActivity().shutdown();
            GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildFail("Response Type Error"));
            return;
        }
        // The closing happens before the switch, so the cancel, success and unknown branches all
        // report after the proxy activity is gone.
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        switch (baseResp.errorCode) {
            case -2:
                GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildCancelFail());
                break;
            case 0:
                // Unlike login, a successful share returns no data map.
                GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildSuc());
                break;
            default:
                GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildFail("Unknown Error"));
                break;
        }
    }
}
