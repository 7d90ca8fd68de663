/*
 * Bridge entry points for Weibo login and share; each takes the call parameters, a callback method
 * name and the callbacks.
 */
package com.norrovex.game.plugin.sina.api;

import com.norrovex.game.engine.callback.NativeCallbacks;

public interface SinaApi {
    void loginSina(final String callParams, final String callbackMethod, final NativeCallbacks callbacks);

    void shareSina(final String callParams, final String callbackMethod, final NativeCallbacks callbacks);
}
