package com.norrovex.game.engine.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrovex.game.core.entities.BaseMedia;
import com.norrovex.game.core.entities.ShareMedia;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;

import java.io.File;
import java.util.List;

/**
 * 分享数据校验: each check that stops a share answers the game itself.
 */
public class ShareChecker {

    /**
     * @return the share data, or null when it can't be parsed (the game is answered)
     */
    public static ShareMedia parseShareMedia(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        ShareMedia shareMedia = null;
        try {
            // Gson returns null for null or empty input instead of throwing; the null check below
            // answers that case too.
            shareMedia = new Gson().fromJson(callParams, ShareMedia.class);
        } catch (JsonParseException e) {
            // Malformed JSON leaves shareMedia null and is answered below as a parse failure.
            e.printStackTrace();
        }
        if (shareMedia == null) {
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildParseDataFail());
        }
        return shareMedia;
    }

    /**
     * @return true when the media is missing (the game is answered)
     */
    public static boolean checkEmptyMedia(BaseMedia media, String callParams, String callbackMethod, NativeCallbacks callbacks) {
        if (media == null) {
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail("分享媒体为空"));
            return true;
        }
        return false;
    }

    /**
     * @return true when the list of media links is empty (the game is answered)
     */
    public static boolean checkMultiMediaEmpty(List<String> uris, String callParams, String callbackMethod, NativeCallbacks callbacks) {
        if (uris == null || uris.isEmpty()) {
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail("分享媒体地址为空"));
            return true;
        }
        return false;
    }

    /**
     * @return true when the path is a readable local file; the caller goes on without it otherwise
     */
    public static boolean checkLocalPath(String path, String callParams, String callbackMethod, NativeCallbacks callbacks) {
        // Any path starting with "http", https included, counts as remote and not as a local file.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return false;
        }
        File file = new File(path);
        // A directory or unreadable file fails too; unlike the other checks, nothing is answered
        // here.
        return file.isFile() && file.canRead();
    }
}
