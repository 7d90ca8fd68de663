package com.norrovex.game.core.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 网页分享
 */
public class WebMedia extends BaseMedia {

    @SerializedName("webUrl")
    public String webUrl;

    /**
     * 封面: a local path, or a link starting with "http"
     */
    @SerializedName("thumbUri")
    public String thumbUri;
}
