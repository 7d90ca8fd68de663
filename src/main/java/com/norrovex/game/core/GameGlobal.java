package com.norrovex.game.core;

import android.app.Activity;
import android.app.Application;

import com.norrovex.game.core.model.SDKInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game hands in at its start: its activity, the application and the SDK configs of the
 * plug-ins, keyed by {@link com.norrovex.game.engine.enums.GamePlugin#name}.
 */
public class GameGlobal {

    private Application application;

    private Activity activity;

    private final Map<String, SDKInfo> sdkConfigs = new HashMap<>();

    /**
     * Created once with the object, not on init, so it survives a restart of the game.
     */
    private final ActivityHolder holderActivity = new ActivityHolder();

    public void init(Activity gameActivity, Map<String, SDKInfo> configs) {
        activity = gameActivity;
        application = gameActivity.getApplication();
        // A new start replaces all configs; null leaves none.
        sdkConfigs.clear();
        if (configs != null) {
            sdkConfigs.putAll(configs);
        }
    }

    /**
     * Returns the live map, not a copy, so any change reaches every plug-in.
     */
    public Map<String, SDKInfo> getSDKConfigs() {
        return sdkConfigs;
    }

    public Activity obtainActivity() {
        return activity;
    }

    public Application obtainApplication() {
        return application;
    }

    public ActivityHolder obtainHolderActivity() {
        return holderActivity;
    }
}
