/*
 * Writes plug-in messages to the Android log at three levels, all under one tag.
 */
package com.norrovex.game.core;

import android.util.Log;

/**
 * 插件日志
 */
public class GameLogger {

    private static final String TAG = "GameCore";

    public void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
