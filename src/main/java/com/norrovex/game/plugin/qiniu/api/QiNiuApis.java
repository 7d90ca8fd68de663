package com.norrovex.game.plugin.qiniu.api;

import com.norrovex.game.engine.callback.NativeCallbacks;

/**
 * 七牛上传文件
 */
public interface QiNiuApis {

    /**
     * options.url 上传文件的URL
     * options.token 由服务器生成的上传凭证
     * options.filePath 文件路径
     *
     * @param callParams      传递参数
     * @param callbackMethod  回调方法执行体
     * @param nativeCallbacks 安卓原生JS回调分发类
     */
    void uploadQiNiu(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks);

}
