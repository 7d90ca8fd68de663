/*
 * Text share: adds the text content to title and description.
 */
package com.norrovex.game.core.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 文本分享
 */
public class TextMedia extends BaseMedia {

    @SerializedName("content")
    public String content;
}
