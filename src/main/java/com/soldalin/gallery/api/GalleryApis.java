package com.soldalin.gallery.api;

import com.norrovex.game.engine.callback.NativeCallbacks;

/**
 * 相册
 */
public interface GalleryApis {

    /**
     * Opens the gallery; the picked (or cropped) files' paths answer the game.
     *
     * @param callParams      GalleryParams as JSON
     * @param callbackMethod  回调方法执行体
     * @param nativeCallbacks 安卓原生JS回调分发类
     */
    void launchGallery(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks);
}
