package com.norrovex.game.plugin.wechat.enums;

/**
 * 分享类型: 好友 or 朋友圈 or 收藏
 **/

public enum ShareType {

    /**
     * 分享到好友
     */
    WX_FRIEND,

    /**
     * 分享到朋友圈
     */
    WX_COMMENT,

    /**
     * 分享收藏
     */
    WX_FAVORITE;
}
