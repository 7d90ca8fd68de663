/*
 * Carries the debug flag that the host hands to each loader's `initSDK`.
 */
package com.norrovex.adbase.builder;

/**
 * SDK初始化参数
 */
public class ADSDKBuilder {

    /**
     * Fixed at construction.
     */
    private final boolean debug;

    public ADSDKBuilder(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
