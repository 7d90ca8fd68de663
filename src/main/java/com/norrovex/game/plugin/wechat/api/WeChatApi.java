package com.norrovex.game.plugin.wechat.api;

import com.norrovex.game.engine.callback.NativeCallbacks;

/**
 * @description : 提供微信服务
 */
public interface WeChatApi {

    /**
     * @param callParams 调用参数
     * @param callbackMethod 回调函数
     * @param callbacks 回调function对象
     * @description: 进行微信登录
     */
    void loginWeChat(String callParams, String callbackMethod, NativeCallbacks callbacks);

    /**
     * @param callParams 调用参数
     * @param callbackMethod 回调函数
     * @param callbacks 回调function对象
     * @description: 微信分享到微信朋友
     */
    void shareWeChatFriend(String callParams, String callbackMethod, NativeCallbacks callbacks);

    /**
     * @param callParams 调用参数
     * @param callbackMethod 回调函数
     * @param callbacks 回调function对象
     * @description: 微信分享到朋友圈
     */
    void shareWeChatComment(String callParams, String callbackMethod, NativeCallbacks callbacks);

    /**
     * @param callParams 调用参数
     * @param callbackMethod 回调函数
     * @param callbacks 回调function对象
     * @description: 微信分享到收藏
     */
    void shareWeChatFavorite(String callParams, String callbackMethod, NativeCallbacks callbacks);

    /**
     * @param callParams 调用参数
     * @param callbackMethod 回调函数
     * @param callbacks 回调function对象
     * @description: 微信支付
     */
    void payWeChat(String callParams, String callbackMethod, NativeCallbacks callbacks);


    /**
     * @param callParams 调用参数
     * @param callbackMethod 回调函数
     * @param callbacks 回调function对象
     * @description: 打开微信小程序
     */
    void openWeChatMiniProgram(String callParams, String callbackMethod, NativeCallbacks callbacks);
}
