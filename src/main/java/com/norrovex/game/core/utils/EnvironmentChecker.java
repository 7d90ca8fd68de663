package com.norrovex.game.core.utils;

import android.text.TextUtils;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.model.SDKInfo;

public class EnvironmentChecker {

    /**
     * @return false when the plug-in has no app id, and is then not loaded
     */
    public static boolean checkPluginAppId(SDKInfo info, String pluginName) {
        // A missing config entry and an empty appId count alike: either keeps the plug-in from
        // loading.
        if (info == null || TextUtils.isEmpty(info.appId)) {
            GameCore.LOGGER.error(String.format("加载插件中... [%s] 缺少 appId, 不加载此插件", pluginName));
            return false;
        }
        return true;
    }
}
