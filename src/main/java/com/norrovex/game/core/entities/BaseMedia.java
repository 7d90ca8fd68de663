/*
 * Title and description shared by every media kind, mapped from the game's JSON keys.
 */
package com.norrovex.game.core.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 分享媒体基类
 */
public class BaseMedia {

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;
}
