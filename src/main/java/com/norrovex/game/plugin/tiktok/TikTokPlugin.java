/*
 * Connects game bridge calls to the DouYin open SDK for login and sharing. Each call builds a
 * listener tied to its callbackMethod, then createTikTokApi launches a holder activity. Once that
 * activity starts, an SDK API is created on it and, if the app is installed, the caller's lambda
 * sends the request. The SDK's answer returns as the holder's activity result and goes with the
 * listener to handleIntent. The mTikTokApi field carries the API from the start step to that
 * result step.
 */
package com.norrovex.game.plugin.tiktok;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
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
import com.norrovex.game.plugin.tiktok.api.TikTokApi;
import com.norrovex.game.plugin.tiktok.callback.BaseListener;
import com.norrovex.game.plugin.tiktok.callback.LoginListener;
import com.norrovex.game.plugin.tiktok.callback.OnCreateTikTokResult;
import com.norrovex.game.plugin.tiktok.callback.ShareListener;
import com.norrovex.game.plugin.tiktok.utils.ShareMediaUtils;

public class TikTokPlugin extends EngineWorker implements TikTokApi {
    /**
     * Set when the holder activity starts and cleared after one result is handled, so a later
     * result with no new launch reports "DouYinOpenApi NULL".
     */
    private DouYinOpenApi mTikTokApi;

    @Override
    public void initEngine(Application engineContext) {
        String pluginName = getClass().getSimpleName();
        SDKInfo tikTokInfo = GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_TIKTOK.name);
        // Base initialisation runs only when checkPluginAppId accepts the configured TikTok entry;
        // otherwise the method returns before calling super and before logging.
        if (!EnvironmentChecker.checkPluginAppId(tikTokInfo, pluginName)) return;
        super.initEngine(engineContext);
        GameCore.LOGGER.debug(String.format("加载插件中... 加载 [%s] 插件成功", GamePlugin.GAME_PLUGIN_TIKTOK.name));
    }

    @Override
    @BridgeMethod
    public void loginTikTok(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        LoginListener listener = new LoginListener(callParams, callbackMethod, bridgeCallbacks);
        createTikTokApi(callbackMethod, listener, bridgeCallbacks, api -> {
            Authorization.Request request = new Authorization.Request();
            // Only the user_info scope is requested; the answer arrives later through the holder's
            // activity result and LoginListener.
            request.scope = "user_info";
            api.authorize(request);
        });
    }

    @Override
    @BridgeMethod
    public void shareTikTok(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        MediaContent mediaContent = ShareMediaUtils.getShareMedia(callParams, callbackMethod, bridgeCallbacks);
        // When getShareMedia returns null this method makes no bridge call of its own; it just
        // stops before any activity is launched.
        if (mediaContent == null) return;
        ShareListener listener = new ShareListener(callParams, callbackMethod, bridgeCallbacks);
        createTikTokApi(callbackMethod, listener, bridgeCallbacks, api -> {
            Share.Request request = new Share.Request();
            request.mMediaContent = mediaContent;
            api.share(request);
        });
    }

    /**
     * Starts the holder activity from the current game activity and runs result only after an SDK
     * API exists and the app is installed. The SDK config is read again here, so its appId is the
     * value at call time.
     */
    private void createTikTokApi(String callbackMethod, BaseListener listener, NativeCallbacks bridgeCallbacks, OnCreateTikTokResult result) {
        SDKInfo tikTokInfo = GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_TIKTOK.name);
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The API is bound to the holder activity, not the game activity, so the SDK's
                // reply lands in this holder's onActivityResult.
                mTikTokApi = DouYinOpenApiFactory.create(activity, new DouYinOpenConfig(tikTokInfo.appId));
                if (!mTikTokApi.isAppInstalled()) {
                    // The holder is closed before the not-installed result is sent, so no empty
                    // proxy activity stays on screen.
                    GameCore.GLOBAL.obtainHolderActivity().shutdown();//需要及时关闭代理Activity
                    GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildNotInstalledFail());
                } else {
                    result.onCreate(mTikTokApi);
                }
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (mTikTokApi == null) {
                    GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildFail("DouYinOpenApi NULL"));
                } else {
                    // handleIntent dispatches to the listener, which closes the holder and
                    // reports. Clearing the field afterwards ties each API instance to a single
                    // result.
                    mTikTokApi.handleIntent(data, listener);
                    mTikTokApi = null;
                }
            }
        });
    }
}
