package com.norrovex.game.plugin.qq.api;

import com.norrovex.game.engine.callback.NativeCallbacks;

/**
 * QQ 授权登录与分享（QQ 空间、好友）
 */
public interface QQApi {

    /**
     * 实现 qq 授权登录
     *
     * @param callParams      传递参数
     * @param callbackMethod  回调方法执行体
     * @param nativeCallbacks 安卓原生JS回调分发类
     */
    void loginQQ(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks);

    /**
     * 分享到手机QQ 空间
     *
     * @param callParams      传递参数
     * @param callbackMethod  回调方法执行体
     * @param nativeCallbacks 安卓原生JS回调分发类
     */
    void shareQQZone(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks);

    /**
     * 分享到手机好友
     *
     * @param callParams      传递参数
     * @param callbackMethod  回调方法执行体
     * @param nativeCallbacks 安卓原生JS回调分发类
     */
    void shareQQFriend(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks);
}
