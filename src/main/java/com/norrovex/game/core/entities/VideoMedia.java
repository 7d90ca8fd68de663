/*
 * Video share: the video links plus the `targetUrl` of the real video page, on top of title and
 * description.
 */
package com.norrovex.game.core.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视频分享
 */
public class VideoMedia extends BaseMedia {

    @SerializedName("videoUris")
    public List<String> videoUris;

    /**
     * 真实视频连接地址
     */
    @SerializedName("targetUrl")
    public String targetUrl;
}
