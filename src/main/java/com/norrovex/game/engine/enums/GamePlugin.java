package com.norrovex.game.engine.enums;

/**
 * 插件列表: the plug-ins the engine loads at its start.
 */
public enum GamePlugin {
    /**
     * Loaded in this order at start; className is looked up by reflection, so a renamed or moved
     * plug-in class must be renamed here too.
     */
    GAME_PLUGIN_QINIU("QiNiu", "com.norrovex.game.plugin.qiniu.QiNiuPlugin"),
    GAME_PLUGIN_QQ("QQ", "com.norrovex.game.plugin.qq.QQPlugin"),
    GAME_PLUGIN_SINA("Sina", "com.norrovex.game.plugin.sina.SinaPlugin"),
    GAME_PLUGIN_TIKTOK("TikTok", "com.norrovex.game.plugin.tiktok.TikTokPlugin"),
    GAME_PLUGIN_WECHAT("WeChat", "com.norrovex.game.plugin.wechat.WeChatPlugin"),
    GAME_PLUGIN_GALLERY("Gallery", "com.soldalin.gallery.PluginGallery");

    /**
     * The plug-in's key in the SDK configs, and its name in the logs.
     */
    public final String name;

    public final String className;

    GamePlugin(String name, String className) {
        this.name = name;
        this.className = className;
    }
}
