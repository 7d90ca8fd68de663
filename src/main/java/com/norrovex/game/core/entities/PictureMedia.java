package com.norrovex.game.core.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图片分享: local paths or http links
 */
public class PictureMedia extends BaseMedia {

    /**
     * Null when the JSON leaves the field out.
     */
    @SerializedName("pictureUris")
    public List<String> pictureUris;
}
