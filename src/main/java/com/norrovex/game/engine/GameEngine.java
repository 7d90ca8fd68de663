package com.norrovex.game.engine;

import android.app.Activity;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.model.SDKInfo;
import com.norrovex.game.engine.central.EngineWorker;
import com.norrovex.game.engine.enums.GamePlugin;

import java.util.Map;

/**
 * 引擎入口: the game starts it from its activity and calls the plug-ins through {@link #BRIDGE}.
 */
public class GameEngine {

    public static final EngineBridge BRIDGE = new EngineBridge();

    /**
     * Keeps the game's activity, application and SDK configs in {@link GameCore#GLOBAL} and loads
     * every plug-in that {@link GamePlugin} lists; a plug-in registers itself with the bridge in
     * its initEngine.
     *
     * @param gameActivity the game's activity
     * @param sdkConfigs   the SDK app ids, keyed by {@link GamePlugin#name}
     */
    public static void start(Activity gameActivity, Map<String, SDKInfo> sdkConfigs) {
        GameCore.GLOBAL.init(gameActivity, sdkConfigs);
        // Emptied before loading so a repeated start doesn't keep the workers of the previous
        // activity.
        BRIDGE.clear();
        for (GamePlugin plugin : GamePlugin.values()) {
            try {
                // Each plug-in needs a public no-argument constructor; a plug-in class that can't
                // be found fails here and is only logged, so the rest still load.
                EngineWorker worker = (EngineWorker) Class.forName(plugin.className).getDeclaredConstructor().newInstance();
                // initEngine registers the worker with BRIDGE.
                worker.initEngine(gameActivity.getApplication());
            } catch (ReflectiveOperationException e) {
                GameCore.LOGGER.error(String.format("加载插件中... 加载 [%s] 插件失败: %s", plugin.name, e));
            }
        }
    }
}
