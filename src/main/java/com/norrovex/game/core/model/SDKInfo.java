package com.norrovex.game.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方SDK配置
 */
public class SDKInfo {

    @SerializedName("appId")
    public String appId;

    public SDKInfo(String appId) {
        this.appId = appId;
    }
}
