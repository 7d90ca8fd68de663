/*
 * Exposes QQ login and two QQ share targets to the game through bridge methods, and loads only
 * when the QQ SDK config passes the app-id check. Login and both shares go through a holder
 * activity. Once that activity has started, the Tencent SDK call is made from it, and its activity
 * result is routed back to the same listener through Tencent.handleResultData. The Tencent
 * instance is built lazily from the configured app id and cached in mTencent for all later calls.
 */
package com.norrovex.game.plugin.qq;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.callback.OnHolderActivityResult;
import com.norrovex.game.core.model.SDKInfo;
import com.norrovex.game.core.utils.EnvironmentChecker;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.central.EngineWorker;
import com.norrovex.game.engine.constant.BridgeMethod;
import com.norrovex.game.engine.enums.GamePlugin;
import com.norrovex.game.plugin.qq.api.QQApi;
import com.norrovex.game.plugin.qq.callback.LoginListener;
import com.norrovex.game.plugin.qq.utils.ShareUtils;
import com.tencent.tauth.Tencent;

public class QQPlugin extends EngineWorker implements QQApi {

    private Tencent mTencent;

    @Override
    public void initEngine(Application application) {
        String thisPluginName = getClass().getSimpleName();
        SDKInfo info = GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_QQ.name);
        // If the QQ config fails checkPluginAppId, super.initEngine is skipped and the
        // load-success log is not written.
        if (!EnvironmentChecker.checkPluginAppId(info, thisPluginName)) {
            // 不加载此插件
            return;
        }

        super.initEngine(application);

        // 初始化成功
        GameCore.LOGGER.debug(String.format("加载插件中... 加载 [%s] 插件成功", GamePlugin.GAME_PLUGIN_QQ.name));
    }

    @Override
    @BridgeMethod
    public void loginQQ(final String callParams, final String callbackMethod, final NativeCallbacks nativeCallbacks) {
        // One listener instance serves both the SDK login call and the activity-result hand-off,
        // so both paths report to the same callbackMethod.
        final LoginListener loginListener = new LoginListener(callParams, callbackMethod, nativeCallbacks);
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The login call takes the started holder activity as its host and passes "all" as
                // the scope string.
                createTencentApi().login(activity, "all", loginListener);
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // 将登录结果交给 IUiListener 处理
                Tencent.handleResultData(data, loginListener);
            }
        });
    }

    @Override
    @BridgeMethod
    public void shareQQZone(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks) {
        // The boolean picks the QZone path (true) or the QQ friend path (false) inside ShareUtils.
        ShareUtils.share(createTencentApi(), true, callParams, callbackMethod, nativeCallbacks);
    }

    @Override
    @BridgeMethod
    public void shareQQFriend(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks) {
        ShareUtils.share(createTencentApi(), false, callParams, callbackMethod, nativeCallbacks);
    }

    /**
     * 创建Tencent对象
     */
    private Tencent createTencentApi() {
        // After the first call every caller shares the cached instance, so a later change to the
        // QQ config is not picked up.
        if (mTencent != null) return mTencent;
        SDKInfo info = GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_QQ.name);
        // FileProvider 的 authorities
        String authorities = application.getPackageName() + ".share";
        return mTencent = Tencent.createInstance(info.appId, application, authorities);
    }

}
