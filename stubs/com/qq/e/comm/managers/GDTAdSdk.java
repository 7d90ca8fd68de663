/*
 * Stand-in for the GDT ad SDK (com.qq.e.*), an ad service that is not served here: only the members
 * this project calls. See NativeExpressAD.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    /**
     * This stub only checks the id and initializes nothing, unlike the real SDK, which starts up
     * here.
     */
    public static void init(Context context, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("GDT app id is empty");
        }
    }
}
