/*
 * Uploads a local file for the game. The bridge call's JSON is parsed into UploadParams, then the
 * file is read whole into memory and Base64-encoded. The encoded data is passed with the URL and
 * token to the core network client. Each path reports to callbackMethod through the game bridge: a
 * parse failure, a missing file, a read or send exception, a network failure with its code and
 * message, or the response body as JSON. The plugin keeps no state between calls, and initEngine
 * only runs the base initialization and logs the load.
 */
package com.norrovex.game.plugin.qiniu;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.callback.UploadCallback;
import com.norrovex.game.core.utils.CloseUtils;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.central.EngineWorker;
import com.norrovex.game.engine.constant.BridgeMethod;
import com.norrovex.game.engine.enums.GamePlugin;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.plugin.qiniu.api.QiNiuApis;
import com.norrovex.game.plugin.qiniu.model.UploadParams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuPlugin extends EngineWorker implements QiNiuApis {

    @Override
    public void initEngine(Application application) {
        super.initEngine(application);

        // 初始化成功
        GameCore.LOGGER.debug(String.format("加载插件中... 加载 [%s] 插件成功", GamePlugin.GAME_PLUGIN_QINIU.name));
    }

    @Override
    @BridgeMethod
    public void uploadQiNiu(final String callParams, final String callbackMethod, final NativeCallbacks nativeCallbacks) {
        Gson gson = new Gson();
        UploadParams params = null;
        try {
            // Malformed JSON is caught here and leaves params null. Gson also returns null for
            // null or empty input, so both cases reach the parse-failure result below.
            params = gson.fromJson(callParams, UploadParams.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (params == null) {
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildParseDataFail());
            return;
        }

        // 读取本地文件
        File file = new File(params.filePath);
        // A missing path or a directory is rejected before any read is attempted.
        if (!file.exists() || !file.isFile()) {
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail("无法读取此文件"));
            return;
        }
        // The buffer is sized from the length seen at check time. readFully either fills it
        // completely or throws EOFException, which the catch below reports as a failure.
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            new DataInputStream(fis).readFully(buffer);
            // NO_WRAP keeps the encoding on one line with no line breaks; every 3 bytes become 4
            // characters, padded at the end, so a 10-byte file becomes 16 characters.
            final String data = Base64.encodeToString(buffer, Base64.NO_WRAP);
            GameCore.NET_CLIENT.uploadQiNiu(params.url, params.token, data, new UploadCallback() {
                @Override
                public void onSuccess(String body) {
                    // An empty body counts as a failure even though the request itself succeeded.
                    if (TextUtils.isEmpty(body)) {
                        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail());
                        return;
                    }
                    try {
                        // A body that is not a JSON object throws here and is reported with that
                        // exception.
                        JSONObject jsonObject = new JSONObject(body);
                        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail(e));
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCodeMsg(code, msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail(e));
        } finally {
            // The stream is closed whether or not the read or the upload call threw; by then the
            // file's bytes are already held in the encoded string.
            CloseUtils.closeIO(fis);
        }
    }

}
