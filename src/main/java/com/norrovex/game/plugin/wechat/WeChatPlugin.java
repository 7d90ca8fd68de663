package com.norrovex.game.plugin.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.callback.OnHolderActivityResult;
import com.norrovex.game.core.utils.EnvironmentChecker;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.central.EngineWorker;
import com.norrovex.game.engine.constant.BridgeMethod;
import com.norrovex.game.engine.enums.GamePlugin;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.plugin.wechat.api.WeChatApi;
import com.norrovex.game.plugin.wechat.callback.BaseListener;
import com.norrovex.game.plugin.wechat.callback.LoginListener;
import com.norrovex.game.plugin.wechat.callback.MiniProgramListener;
import com.norrovex.game.plugin.wechat.callback.PayListener;
import com.norrovex.game.plugin.wechat.callback.ShareListener;
import com.norrovex.game.plugin.wechat.enums.ShareType;
import com.norrovex.game.plugin.wechat.model.MiniProgramParams;
import com.norrovex.game.plugin.wechat.model.WeChatPayParams;
import com.norrovex.game.plugin.wechat.utils.ShareMediaUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

/**
 * @description : the implementation of {@link WeChatApi}, supporting the wechat service
 */
public class WeChatPlugin extends EngineWorker implements WeChatApi {

    /**
     * Set in onActivityStarted and cleared after the first result is handled, so it is non-null
     * only while a request is in flight. One field is shared by all requests, so a second request
     * started before the first returns replaces it.
     */
    private IWXAPI mWXApi;

    /**
     * 初始化SDK
     *
     * @param application 全局application
     */
    @Override
    public void initEngine(Application application) {
        // The simple class name is passed only so the checker can name this plugin when the app id
        // check fails.
        String gamePluginName = getClass().getSimpleName();
        // If no valid WeChat app id is configured, the plugin returns before super.initEngine and
        // stays uninitialised.
        if (!EnvironmentChecker.checkPluginAppId(GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_WECHAT.name), gamePluginName))
            return;

        super.initEngine(application);

        GameCore.LOGGER.debug(String.format("加载插件中... 加载 [%s] 插件成功", GamePlugin.GAME_PLUGIN_WECHAT.name));
    }

     /**
     * @param callParams     调用参数
     * @param callbackMethod 回调函数
     * @param callbacks      回调function对象
     * @description: 进行微信登录
     */
    @Override
    @BridgeMethod
    public void loginWeChat(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        SendAuth.Req request = new SendAuth.Req();
        // snsapi_userinfo asks the user for explicit authorisation, so WeChat shows a consent page
        // instead of authorising silently.
        request.scope = "snsapi_userinfo"; // 微信有效scope: snsapi_base(静默授权), snsapi_userinfo(显式授权)
        requestWeChatApi(request, callbackMethod, callbacks, new LoginListener(callParams, callbackMethod, callbacks));
    }

    /**
     * @param callParams     调用参数
     * @param callbackMethod 回调函数
     * @param callbacks      回调function对象
     * @description: 微信分享到微信朋友
     */
    @Override
    @BridgeMethod
    public void shareWeChatFriend(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        // A null message means ShareMediaUtils could not build the media, so this method returns
        // without sending a request.
        WXMediaMessage message = ShareMediaUtils.getShareMedia(callParams, callbackMethod, callbacks);
        if (message == null) return;
        requestWeChatApi(getShareRequest(message, ShareType.WX_FRIEND), callbackMethod, callbacks, new ShareListener(callParams, callbackMethod, callbacks));
    }

    /**
     * @param callParams     调用参数
     * @param callbackMethod 回调函数
     * @param callbacks      回调function对象
     * @description: 微信分享到朋友圈
     */
    @Override
    @BridgeMethod
    public void shareWeChatComment(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        WXMediaMessage message = ShareMediaUtils.getShareMedia(callParams, callbackMethod, callbacks);
        if (message == null) return;
        requestWeChatApi(getShareRequest(message, ShareType.WX_COMMENT), callbackMethod, callbacks, new ShareListener(callParams, callbackMethod, callbacks));
    }

    /**
     * @param callParams     调用参数
     * @param callbackMethod 回调函数
     * @param callbacks      回调function对象
     * @description: 微信分享到收藏
     */
    @Override
    @BridgeMethod
    public void shareWeChatFavorite(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        WXMediaMessage message = ShareMediaUtils.getShareMedia(callParams, callbackMethod, callbacks);
        if (message == null) return;

        requestWeChatApi(getShareRequest(message, ShareType.WX_FAVORITE), callbackMethod, callbacks, new ShareListener(callParams, callbackMethod, callbacks));

    }

    /**
     * @param callParams     调用参数
     * @param callbackMethod 回调函数
     * @param callbacks      回调function对象
     * @description: 微信支付
     */
    @Override
    @BridgeMethod
    public void payWeChat(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        // Gson returns null for a null or empty string, which is reported to the game as a parse
        // failure, as is text that isn't JSON. Fields missing from the JSON stay null and are
        // still sent.
        WeChatPayParams weChatPayParams = null;
        try {
            weChatPayParams = new Gson().fromJson(callParams, WeChatPayParams.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (weChatPayParams == null) {
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildParseDataFail());
            return;
        }

        PayReq request = new PayReq();
        // The app id comes from the SDK config and not from callParams, so the game cannot pay
        // under a different app id.
        request.appId = GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_WECHAT.name).appId;
        request.partnerId = weChatPayParams.partnerId; // 商户号
        request.prepayId = weChatPayParams.prepayId; // 预支付交易会话ID
        request.packageValue = weChatPayParams.packageName; // 扩展字段
        request.nonceStr = weChatPayParams.nonceStr; // 随机字符串
        request.timeStamp = weChatPayParams.timestamp; // 时间戳
        request.sign = weChatPayParams.sign; // 签名
        requestWeChatApi(request, callbackMethod, callbacks, new PayListener(callParams, callbackMethod, callbacks));
    }

    /**
     * @param callParams     调用参数
     * @param callbackMethod 回调函数
     * @param callbacks      回调function对象
     * @description: 打开微信小程序
     */
    @Override
    @BridgeMethod
    public void openWeChatMiniProgram(String callParams, String callbackMethod, NativeCallbacks callbacks) {
        // As in payWeChat, a null result from empty input and text that isn't JSON are reported
        // as a parse failure before any request is built.
        MiniProgramParams miniProgramParams = null;
        try {
            miniProgramParams = new Gson().fromJson(callParams, MiniProgramParams.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (miniProgramParams == null) {
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildParseDataFail());
            return;
        }

        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        // WeChat's userName field holds the mini program id here.
        request.userName = miniProgramParams.programId;
        request.path = miniProgramParams.path;
        request.miniprogramType = miniProgramParams.miniProgramType;
        requestWeChatApi(request, callbackMethod, callbacks, new MiniProgramListener(callParams, callbackMethod, callbacks));
    }

    /**
     * @param shareMediaMessage 分享媒体对象
     * @param shareType         分享类型
     * @description: 获取分享对象
     */
    private SendMessageToWX.Req getShareRequest(WXMediaMessage shareMediaMessage, ShareType shareType) {
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The current time in milliseconds is used only as the transaction tag, so two shares in
        // the same millisecond get the same tag.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = shareMediaMessage;
        // Only the three ShareType values handled here get a scene. Any other value leaves the
        // scene at the SendMessageToWX.Req default.
        switch (shareType) {
            case WX_FRIEND:
                request.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_COMMENT:
                request.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                request.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        return request;
    }

    /**
     * @param baseReq        微信请求对象
     * @param callbackMethod 回调函数
     * @param nativeCallbacks      回调function对象
     * @param baseListener   微信回调监听
     * @description: 微信请求
     */
    private void requestWeChatApi(BaseReq baseReq, String callbackMethod, NativeCallbacks nativeCallbacks, BaseListener baseListener) {
        // Every request runs through the holder activity. WeChat answers the app's wxapi entry
        // activity, which hands the reply to onActivityResult, and that to the listener. Each path
        // that reports to the game shuts the holder activity down.
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(Activity activity) {
                // initEngine only checks that the config exists. requireNonNull throws here if the
                // WeChat entry was removed or never loaded.
                String appId = Objects.requireNonNull(GameCore.GLOBAL.getSDKConfigs().get(GamePlugin.GAME_PLUGIN_WECHAT.name)).appId;

                // 注册到微信
                mWXApi = WXAPIFactory.createWXAPI(activity, appId, true);
                // The API is created and registered again for every request, bound to the holder
                // activity rather than the game activity.
                mWXApi.registerApp(appId);

                // 判断是否安装微信
                if (!mWXApi.isWXAppInstalled()) {
                    // The holder is shut down before the not-installed result is sent, so the game
                    // never sees the holder still open.
                    GameCore.GLOBAL.obtainHolderActivity().shutdown();
                    GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildNotInstalledFail());
                    return;
                }

                mWXApi.sendReq(baseReq);
            }

            // If the field was already cleared, for example by a repeated result, this reports a
            // failure and does not call handleIntent.
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (mWXApi == null) {
                    GameCore.GLOBAL.obtainHolderActivity().shutdown();
                    GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail("IWXAPI NULL"));
                    return;
                }
                // handleIntent calls the listener's onResp, and the listener decides whether to
                // shut the holder down. A missing Intent or one that isn't WeChat's reply reaches
                // no listener, so the request ends as cancelled here. The field is cleared
                // afterwards so that only one result is delivered for each request.
                if (!mWXApi.handleIntent(data, baseListener)) {
                    GameCore.GLOBAL.obtainHolderActivity().shutdown();
                    GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildCancelFail());
                }
                mWXApi = null;
            }
        });
    }
}
