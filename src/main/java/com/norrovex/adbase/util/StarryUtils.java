/*
 * Reads the screen size in pixels from the context's display metrics, and converts pixels to dp.
 */
package com.norrovex.adbase.util;

import android.content.Context;

public class StarryUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * e.g. 1080 px at density 3 is 360 dp
     */
    public static int px2dp(Context context, int px) {
        // The result is rounded to the nearest dp: 1081 px at density 3 is 360.33, which becomes
        // 360.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
