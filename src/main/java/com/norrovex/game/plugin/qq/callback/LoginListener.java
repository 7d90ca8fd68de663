/*
 * Turns a completed QQ login into a map of openId, accessToken and expiresIn and sends it to the
 * game. The holder activity is closed on both the success path and the parse-failure path.
 */
package com.norrovex.game.plugin.qq.callback;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener extends BaseListener {

    public LoginListener(String param, String callback, NativeCallbacks nativeCallbacks) {
        super(param, callback, nativeCallbacks);
    }

    @Override
    protected void onSuccess(Object o) {
        // The SDK result is cast to JSONObject. getString and getInt throw JSONException when
        // openid, access_token or expires_in is absent, or when expires_in cannot be read as an
        // int, and that lands in the catch.
        JSONObject jsonObject = (JSONObject) o;
        try {
            Map<String, Object> data = new HashMap<>();
            String openId = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            int expiresIn = jsonObject.getInt("expires_in");

            data.put("openId", openId);
            data.put("accessToken", accessToken);
            data.put("expiresIn", expiresIn);

            GameCore.GLOBAL.obtainHolderActivity().shutdown();
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc(data));
        } catch (JSONException ex) {
            ex.printStackTrace();
            GameCore.GLOBAL.obtainHolderActivity().shutdown();
            // The game gets a generic failure that does not say which field was missing.
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail());
        }
    }
}
