/*
 * Gallery picking options, read from or written to JSON through Gson under keys that match the
 * field names. The defaults shown allow a single pick with a circular 512 by 512 crop, and leave
 * out gif and webp.
 */
package com.soldalin.gallery.model;

import com.google.gson.annotations.SerializedName;

public class GalleryParams {

    @SerializedName("cropEnable")
    public boolean cropEnable = true;
    @SerializedName("cropCircle")
    public boolean cropCircle = true;
    @SerializedName("cropWidth")
    public int cropWidth = 512;
    @SerializedName("cropHeight")
    public int cropHeight = 512;


    /**多选*/
    @SerializedName("selectedNum")
    public int selectedNum = 1;



    /** 选择gif*/
    @SerializedName("containGif")
    public boolean containGif = false;


    @SerializedName("containWebp")
    public boolean containWebp = false;


    /***媒体类型*/
    @SerializedName("mediaType")
    public String mediaType = "pic";
}
