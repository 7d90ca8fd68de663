package com.norrovex.game.plugin.wechat.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分享小程序的参数
 **/

public class MiniProgramParams {

    /**
     * Passed to WXMiniProgramObject.userName; the constructor documents it as the mini program's
     * original id.
     */
    @SerializedName("programId")
    public String programId;

    /**
     * 分享到兼容版本（低版本的微信）的网页地址
     */
    @SerializedName("webUrl")
    public String webUrl;

    /**
     * 小程序类型 form ->{@link com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject}
     */
    @SerializedName("miniProgramType")
    public int miniProgramType;

    /**
     * Copied as is into WXMiniProgramObject.path.
     */
    @SerializedName("path")
    public String path;

    /**
     * 分享带上ticket
     */
    public boolean withShareTicket;

    /**
     * @param programId       小程序原始id
     * @param path            小程序地址
     * @param miniProgramType 小程序类型
     *                        {@link com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject#MINIPTOGRAM_TYPE_RELEASE} 正式
     *                        {@link com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject#MINIPTOGRAM_TYPE_PREVIEW} 预览
     *                        {@link com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject#MINIPTOGRAM_TYPE_TEST}    测试
     */
    public MiniProgramParams(String programId, String path, int miniProgramType) {
        // withShareTicket is not a constructor argument and stays false unless the caller sets it
        // afterwards.
        this.programId = programId;
        this.path = path;
        this.miniProgramType = miniProgramType;
    }

}
