package com.norrovex.game.plugin.wechat.callback;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;

/**
 * @Description: 微信支付监听
 */
public class PayListener extends BaseListener {
    public PayListener(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        super(callParams, callbackMethod, callbacks);
    }

    @Override
    protected void onSuccess(BaseResp baseResp) {
        // A response is handled only if it is a PayResp and its type is COMMAND_PAY_BY_WX.
        // Any other response returns early and leaves the holder activity open.
        if (!(baseResp instanceof PayResp) || baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX)
            return;

        // The holder is shut down before the game receives the result.
        GameCore.GLOBAL.obtainHolderActivity().shutdown();

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                HashMap<String, String> data = new HashMap<>();
                // On success the prepay id, return key and extra data are forwarded.
                data.put("prepayId", ((PayResp) baseResp).prepayId);
                data.put("returnKey", ((PayResp) baseResp).returnKey);
                data.put("extData", ((PayResp) baseResp).extData);

                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc(data));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCancelFail());
                break;
            default:
                // For any code other than OK or cancel, WeChat's code and its errStr are
                // forwarded.
                GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCodeMsg(baseResp.errCode, baseResp.errStr));
                break;
        }
    }
}
