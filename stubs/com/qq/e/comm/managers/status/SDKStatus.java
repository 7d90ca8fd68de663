/*
 * Stand-in for the GDT ad SDK (com.qq.e.*), an ad service that is not served here: only the members
 * this project calls. See NativeExpressAD.
 */
package com.qq.e.comm.managers.status;

public class SDKStatus {

    /**
     * This stub always returns a fixed value, while the real SDK reports its own version string.
     */
    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
