/*
 * Builds the answer sent to the game. Each factory fixes a code and a message, and toJson writes
 * the three fields as one JSON object. The constructor is private and every failure factory passes
 * null data, so only buildSuc(Object) can carry a payload.
 */
package com.norrovex.game.engine.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥调用结果: what the game receives, as JSON with code, message and data.
 */
public class BridgeCallResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_CANCEL = -2;
    public static final int CODE_NOT_INSTALLED = -3;
    public static final int CODE_PARSE_DATA_FAIL = -4;

    public final int code;

    public final String message;

    public final Object data;

    private BridgeCallResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static BridgeCallResult buildSuc() {
        return buildSuc(null);
    }

    public static BridgeCallResult buildSuc(Object data) {
        return new BridgeCallResult(CODE_SUCCESS, "success", data);
    }

    public static BridgeCallResult buildFail() {
        return buildFail("fail");
    }

    public static BridgeCallResult buildFail(String msg) {
        return buildCodeMsg(CODE_FAIL, msg);
    }

    /**
     * The message is the exception's toString, usually its class name and detail; a null exception
     * gives "null".
     */
    public static BridgeCallResult buildFail(Exception e) {
        return buildFail(String.valueOf(e));
    }

    public static BridgeCallResult buildCodeMsg(int code, String msg) {
        return new BridgeCallResult(code, msg, null);
    }

    public static BridgeCallResult buildCancelFail() {
        return buildCodeMsg(CODE_CANCEL, "cancel");
    }

    public static BridgeCallResult buildNotInstalledFail() {
        return buildCodeMsg(CODE_NOT_INSTALLED, "app not installed");
    }

    public static BridgeCallResult buildParseDataFail() {
        return buildCodeMsg(CODE_PARSE_DATA_FAIL, "parse data fail");
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("message", message);
            // JSONObject.NULL keeps the "data" key in the output even with no payload; wrap
            // converts collections, maps and arrays into JSON values.
            json.put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data));
            return json.toString();
        } catch (JSONException e) {
            // put throws JSONException for a non-finite number in data; it is rethrown unchecked,
            // so toJson needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
