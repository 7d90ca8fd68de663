/*
 * Bridges game calls for Weibo login and sharing onto the Weibo SDK. initEngine reads the plugin's
 * app id from the global SDK configs, and only if that check passes does it register the app and
 * create the shared IWBAPI client. Login and share first confirm the Weibo app is installed, then
 * launch a holder activity. Its start hands control to the SDK, and its activity result is passed
 * back so the SDK can fire the matching listener, which closes the holder and answers the game.
 */
package com.norrovex.game.plugin.sina;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.callback.OnHolderActivityResult;
import com.norrovex.game.core.model.SDKInfo;
import com.norrovex.game.core.utils.EnvironmentChecker;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.central.EngineWorker;
import com.norrovex.game.engine.constant.BridgeMethod;
import com.norrovex.game.engine.enums.GamePlugin;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.plugin.sina.api.SinaApi;
import com.norrovex.game.plugin.sina.callback.LoginListener;
import com.norrovex.game.plugin.sina.callback.ShareListener;
import com.norrovex.game.plugin.sina.utils.ShareMediaUtils;

public class SinaPlugin extends EngineWorker implements SinaApi {
    /**
     * Created in initEngine only after the app-id check passes; login and share read it, starting
     * in isSinaInstalled.
     */
    private IWBAPI mIWBApi;

    @Override
    public void initEngine(final Application application) {
        final String pluginName = getClass().getSimpleName();
        final SDKInfo pluginConfig = GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_SINA.name);
        // When the app-id check fails, setup stops here, skipping the parent init, the client
        // creation and the loaded log.
        if (!EnvironmentChecker.checkPluginAppId(pluginConfig, pluginName)) {
            return;
        }
        super.initEngine(application);
        final AuthInfo authInfo = new AuthInfo(application, pluginConfig.appId, "https://redirect.example", "all");
        mIWBApi = WBAPIFactory.createWBAPI(application);
        // The listener only logs the outcome, and the plugin-loaded debug log below runs whichever
        // callback fires.
        mIWBApi.registerApp(application, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                GameCore.LOGGER.verbose("sina init succeed");
            }

            @Override
            public void onInitFailure(final Exception e) {
                GameCore.LOGGER.error("sina init failed");
            }
        });
        GameCore.LOGGER.debug(String.format("加载插件中... 加载 [%s] 插件成功", GamePlugin.GAME_PLUGIN_SINA.name));
    }

    @Override
    @BridgeMethod
    public void loginSina(final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        if (!isSinaInstalled(callParams, callbackMethod, callbacks)) {
            return;
        }
        // The holder activity supplies an Activity for the SDK to authorize against. Forwarding
        // its activity result to authorizeCallback is what lets the SDK call LoginListener, which
        // then shuts the holder down and replies to the game.
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(final Activity activity) {
                mIWBApi.authorizeClient(activity, new LoginListener(callParams, callbackMethod, callbacks));
            }

            @Override
            public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
                mIWBApi.authorizeCallback(activity, requestCode, resultCode, data);
            }
        });
    }

    @Override
    @BridgeMethod
    public void shareSina(final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        if (!isSinaInstalled(callParams, callbackMethod, callbacks)) {
            return;
        }
        // A null message means the parameters could not be turned into a share, so no holder
        // activity is launched.
        final WeiboMultiMessage shareMedia = ShareMediaUtils.getShareMedia(callParams, callbackMethod, callbacks);
        if (shareMedia == null) {
            return;
        }
        // Same holder pattern as login, but here the result intent goes to doResultIntent, which
        // reports through ShareListener.
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(final Activity activity) {
                mIWBApi.shareMessage(activity, shareMedia, true);
            }

            @Override
            public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
                mIWBApi.doResultIntent(data, new ShareListener(callParams, callbackMethod, callbacks));
            }
        });
    }

    /**
     * Returns whether the Weibo app is installed; when it is not, the game has already been sent a
     * not-installed failure, so callers only need to return on false.
     */
    private boolean isSinaInstalled(final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        final boolean sinaInstalled = mIWBApi.isWBAppInstalled();
        if (!sinaInstalled) {
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildNotInstalledFail());
        }
        return sinaInstalled;
    }

}
