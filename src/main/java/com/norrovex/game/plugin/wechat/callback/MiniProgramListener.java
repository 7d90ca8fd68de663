/*
 * Reports the result of launching a WeChat mini program back to the game as a success carrying
 * openId, extMsg and transaction.
 */
package com.norrovex.game.plugin.wechat.callback;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.HashMap;

/**
 * @Description: 微信小程序启动监听
 */
public class MiniProgramListener extends BaseListener {

    public MiniProgramListener(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        super(callParams, callbackMethod, callbacks);
    }

    @Override
    protected void onSuccess(BaseResp baseResp) {
        // Only the type is checked before the cast, and other response types return without
        // closing the holder activity.
        if (baseResp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) return;
        GameCore.GLOBAL.obtainHolderActivity().shutdown();

        // No error code is read, so any launch reply of this type is reported as a success.
        WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;

        HashMap<String, String> data = new HashMap<>();
        data.put("openId", launchMiniProgramResp.openId);
        data.put("extMsg", launchMiniProgramResp.extMsg);
        data.put("transaction", launchMiniProgramResp.transaction);
        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc(data));
    }
}
