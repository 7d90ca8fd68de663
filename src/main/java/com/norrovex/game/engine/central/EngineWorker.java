package com.norrovex.game.engine.central;

import android.app.Application;

import com.norrovex.game.engine.GameEngine;

/**
 * 插件基类: a plug-in's initEngine keeps the application and registers its bridge methods.
 */
public abstract class EngineWorker {

    protected Application application;

    public void initEngine(Application application) {
        this.application = application;
        // A subclass that overrides initEngine must call super, or its bridge methods are never
        // reachable.
        GameEngine.BRIDGE.register(this);
    }
}
