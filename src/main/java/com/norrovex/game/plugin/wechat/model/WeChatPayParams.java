/*
 * Holds the fields of a WeChat payment request; each SerializedName makes Gson read and write the
 * field under a key equal to its Java name.
 */
package com.norrovex.game.plugin.wechat.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付结构体
 **/

public class WeChatPayParams {

    @SerializedName("partnerId")
    public String partnerId;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("nonceStr")
    public String nonceStr;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("sign")
    public String sign;

    @SerializedName("prepayId")
    public String prepayId;

}
