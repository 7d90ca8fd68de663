/*
 * Reports a completed QQ share as a plain success with no data, closing the holder activity first;
 * errors, cancels and warnings are handled by BaseListener.
 */
package com.norrovex.game.plugin.qq.callback;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

public class ShareListener extends BaseListener {

    public ShareListener(String param, String callback, NativeCallbacks nativeCallbacks) {
        super(param, callback, nativeCallbacks);
    }

    @Override
    protected void onSuccess(Object o) {
        GameCore.GLOBAL.obtainHolderActivity().shutdown();
        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc());
    }
}
