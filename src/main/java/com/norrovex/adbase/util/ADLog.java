/*
 * Thin wrappers over `android.util.Log`; the one-argument forms log under the shared tag below.
 */
package com.norrovex.adbase.util;

import android.util.Log;

public class ADLog {

    /**
     * The tag used by the one-argument `e`, `v` and `w`.
     */
    private static final String TAG = "STARRY-AD";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Same as `e(TAG, msg)`.
     */
    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }
}
