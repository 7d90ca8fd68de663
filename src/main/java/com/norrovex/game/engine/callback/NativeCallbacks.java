package com.norrovex.game.engine.callback;

/**
 * 安卓原生JS回调分发类: handed in by the game with each bridge call.
 */
public interface NativeCallbacks {

    /**
     * @param callbackMethod the game's callback method named in its call
     * @param result         the answer as JSON: code, message, data
     */
    void onNativeCallback(String callbackMethod, String result);
}
