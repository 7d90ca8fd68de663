package com.norrovex.game.core.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏传入的分享数据. {@code mediaType} holds flags naming the kinds of media the game shares;
 * the plug-ins check them in a fixed order and share the first match.
 */
public class ShareMedia {

    /**
     * Distinct bits, so a game may set several at once: 3 means picture and web.
     */
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_WEB = 1 << 1;
    public static final int TYPE_VIDEO = 1 << 2;
    public static final int TYPE_TEXT = 1 << 3;

    /**
     * 0, or a missing field, matches no kind.
     */
    @SerializedName("mediaType")
    public int mediaType;

    @SerializedName("pictureMedia")
    public PictureMedia pictureMedia;

    @SerializedName("webMedia")
    public WebMedia webMedia;

    @SerializedName("videoMedia")
    public VideoMedia videoMedia;

    @SerializedName("textMedia")
    public TextMedia textMedia;

    /**
     * Each check tests its own bit and ignores the rest.
     */
    public boolean isPictureMedia() {
        return (mediaType & TYPE_PICTURE) != 0;
    }

    public boolean isWebMedia() {
        return (mediaType & TYPE_WEB) != 0;
    }

    public boolean isVideoMedia() {
        return (mediaType & TYPE_VIDEO) != 0;
    }

    public boolean isTextMedia() {
        return (mediaType & TYPE_TEXT) != 0;
    }
}
