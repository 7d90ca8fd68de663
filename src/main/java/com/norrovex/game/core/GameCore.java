package com.norrovex.game.core;

/**
 * 全局对象: the game's context, the logger and the network client shared by every plug-in.
 */
public class GameCore {

    /**
     * Filled by {@link com.norrovex.game.engine.GameEngine#start} from the game's activity.
     */
    public static final GameGlobal GLOBAL = new GameGlobal();

    public static final GameLogger LOGGER = new GameLogger();

    /**
     * One client for the app, so all uploads queue on its single worker.
     */
    public static final NetClient NET_CLIENT = new NetClient();
}
