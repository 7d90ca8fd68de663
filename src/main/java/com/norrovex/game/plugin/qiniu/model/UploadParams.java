/*
 * Holds the upload URL, upload token and local file path parsed from the bridge call's JSON.
 */
package com.norrovex.game.plugin.qiniu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上传七牛云参数
 */
public class UploadParams {

    @SerializedName("url")
    public String url;

    @SerializedName("token")
    public String token;

    @SerializedName("filePath")
    public String filePath;

}
