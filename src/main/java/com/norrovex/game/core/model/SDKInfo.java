/*
 * A plug-in's SDK config, holding only its app id.
 */
package com.norrovex.game.core.model;

/**
 * 第三方SDK配置
 */
public class SDKInfo {

    public String appId;

    public SDKInfo(String appId) {
        this.appId = appId;
    }
}
