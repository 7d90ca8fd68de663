/*
 * Engine plugin that opens an image picker for the game and sends the chosen paths back.
 * initEngine registers the instance on the default EventBus, which is what lets onGalleryEvent
 * receive results, so it must run before any launch. launchGallery parses the JSON request, stores
 * the callback name and interface in fields, configures selection and cropping, and starts
 * GalleryActivity. The picker later posts a GalleryEvent, and onGalleryEvent answers through the
 * stored callback. The callback lives in single fields, so a second launch before the first result
 * replaces the first caller's callback.
 */
package com.soldalin.gallery;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.utils.FileUtils;
import com.norrovex.game.core.utils.SDCardUtils;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.central.EngineWorker;
import com.norrovex.game.engine.constant.BridgeMethod;
import com.norrovex.game.engine.enums.GamePlugin;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.soldalin.gallery.api.GalleryApis;
import com.soldalin.gallery.crop.CropConfig;
import com.soldalin.gallery.event.GalleryEvent;
import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.launcher.GalleryActivity;
import com.soldalin.gallery.loader.GlideLoader;
import com.soldalin.gallery.model.GalleryParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相册插件
 **/

public class PluginGallery extends EngineWorker implements GalleryApis {

    /**
     * 回调方法名
     */
    private String callbackMethod;

    /**
     * 回调接口
     */
    private NativeCallbacks nativeCallbacks;

    @Override
    public void initEngine(Application application) {
        super.initEngine(application);
        // Without this registration onGalleryEvent is never called.
        EventBus.getDefault().register(this);

        GameCore.LOGGER.debug(String.format("加载插件中... 加载 [%s] 插件成功", GamePlugin.GAME_PLUGIN_GALLERY.name));
    }

    @BridgeMethod
    @Override
    public void launchGallery(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks) {
        // Data that isn't JSON, and a null result from Gson such as for empty data, are reported
        // as a parse failure.
        GalleryParams galleryParams = null;
        try {
            galleryParams = new Gson().fromJson(callParams, GalleryParams.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (galleryParams == null) {
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildParseDataFail());
            return;
        }

        // 缓存回调方法名
        this.callbackMethod = callbackMethod;
        // Stored only after parsing succeeds, so a malformed request leaves an earlier pending
        // callback in place.
        this.nativeCallbacks = nativeCallbacks;

        // 选择数量大于1时使用多选界面，否则使用单选界面
        int uiType = GalleryConfig.UI_SINGLE;
        // For example selectedNum 3 gives the multi-select UI with at most 3 items and numbered
        // checks, while 1, 0 or a negative value gives single select with a maximum of 1.
        if (galleryParams.selectedNum > 1) {
            uiType = GalleryConfig.UI_MULTI;
        }

        // 裁剪图配置
        CropConfig cropConfig = new CropConfig(SDCardUtils.getCacheFile(FileUtils.DirEnum.IMAGE_CACHE, "crop_" + System.currentTimeMillis() + ".jpg"));
        // The crop file name holds the current time in milliseconds, so separate launches write to
        // separate cache files; crop flags and size are copied as given.
        cropConfig.cropEnable = galleryParams.cropEnable;
        cropConfig.cropCircle = galleryParams.cropCircle;
        cropConfig.cropWidth = galleryParams.cropWidth;
        cropConfig.cropHeight = galleryParams.cropHeight;

        // 启动选择
        GalleryConfig
                .builder()
                .setExtraData(getClass().getSimpleName())
                .setDataType(GalleryConfig.DATA_IMAGE)
                .setUiType(uiType)
                .setMaxNum(uiType == GalleryConfig.UI_SINGLE ? 1 : galleryParams.selectedNum)
                .setCountable(uiType != GalleryConfig.UI_SINGLE)
                .setCropConfig(cropConfig)
                .setShowGif(galleryParams.containGif)
                .setShowWebp(galleryParams.containWebp)
                .start(new GlideLoader(), GalleryActivity.class, GameCore.GLOBAL.obtainActivity(), 69);
    }

    /**
     * Runs on the main thread. The simple class name passed as extra data at launch is the tag
     * matched here, so events from other users of the gallery are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent galleryEvent) {
        // 过滤指定数据
        if (galleryEvent.extraData.equals(getClass().getSimpleName())) {
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildSuc(galleryEvent.selectedPaths));
            // Only the method name is cleared after the reply; the callback interface field is
            // left as it is.
            callbackMethod = null;
        }
    }

}
