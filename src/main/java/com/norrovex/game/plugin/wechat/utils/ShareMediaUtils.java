/*
 * Turns a game's share request into a WeChat SDK WXMediaMessage. getShareMedia parses the call
 * parameters through ShareChecker, then picks one builder by media kind: picture, video, web page
 * or text, tested in that order. Each builder runs the checker on its media before filling an SDK
 * object, and ends in setTitleAndDescription, which copies the common title and description. A
 * null return means no message was built. getMiniProgramMedia stands apart: it copies
 * already-built MiniProgramParams with no checks.
 */
package com.norrovex.game.plugin.wechat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.entities.BaseMedia;
import com.norrovex.game.core.entities.ShareMedia;
import com.norrovex.game.core.utils.BitmapUtils;
import com.norrovex.game.core.utils.UriUtils;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.engine.utils.ShareChecker;
import com.norrovex.game.plugin.wechat.model.MiniProgramParams;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享媒体类型工具
 **/

public class ShareMediaUtils {

    /**
     * Returns null when parsing fails, when a builder's check fails, or when the kind is none of
     * the four, so callers must test for null before sending. A media that reports more than one
     * kind is built as the first match in this order.
     */
    public static WXMediaMessage getShareMedia(String callParams, String callbackMethod, NativeCallbacks nativeCallbacks) {
        ShareMedia shareMedia = ShareChecker.parseShareMedia(callParams, callbackMethod, nativeCallbacks);
        if (shareMedia == null) {
            return null;
        }

        // Platform name used only in the unsupported-kind error message.
        final String apiName = "微信";
        // 根据不同的类型启动不同的分享app
        if (shareMedia.isPictureMedia()) {
            return getPictureMedia(shareMedia, callParams, callbackMethod, nativeCallbacks);

        } else if (shareMedia.isVideoMedia()) {
            return getVideoMedia(shareMedia, callParams, callbackMethod, nativeCallbacks);

        } else if (shareMedia.isWebMedia()) {
            return getWebMedia(shareMedia, callParams, callbackMethod, nativeCallbacks);

        } else if (shareMedia.isTextMedia()) {
            return getTextMedia(shareMedia, callParams, callbackMethod, nativeCallbacks);

        } else {
            // An unsupported kind is the one branch where this method itself sends a failure to
            // the game before returning null.
            GameEngine
                    .BRIDGE
                    .nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildFail(String.format("%s不支持分享此类媒体类型", apiName)));
        }

        return null;
    }

    /**
     * [微信 - 小程序] 分享小程序
     */
    public static WXMediaMessage getMiniProgramMedia(MiniProgramParams params) {
        // Every field of params is copied straight onto the SDK object, null strings included.
        WXMediaMessage wxMediaMsg = new WXMediaMessage();

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = params.webUrl;
        miniProgramObj.miniprogramType = params.miniProgramType;
        // The SDK's userName field carries the mini program id.
        miniProgramObj.userName = params.programId;
        miniProgramObj.path = params.path;
        // The MiniProgramParams constructor does not set withShareTicket, so it stays false unless
        // the caller sets the public field.
        miniProgramObj.withShareTicket = params.withShareTicket;

        wxMediaMsg.mediaObject = miniProgramObj;
        return wxMediaMsg;
    }

    /**
     * 分享文字媒体类
     */
    private static WXMediaMessage getTextMedia(ShareMedia shareMedia, String callParams, String callbackMethod,
                                               NativeCallbacks nativeCallbacks) {
        // 校验空数据
        if (ShareChecker.checkEmptyMedia(shareMedia.textMedia, callParams, callbackMethod, nativeCallbacks)) {
            return null;
        }

        WXMediaMessage wxMediaMessage = new WXMediaMessage();

        WXTextObject textObject = new WXTextObject();
        // The content goes into the SDK text object; title and description are copied at the end.
        textObject.text = shareMedia.textMedia.content;
        wxMediaMessage.mediaObject = textObject;

        return setTitleAndDescription(wxMediaMessage, shareMedia.textMedia);
    }

    /**
     * 分享web
     */
    private static WXMediaMessage getWebMedia(ShareMedia shareMedia, String callParams, String callbackMethod,
                                              NativeCallbacks nativeCallbacks) {
        // 校验空数据
        if (ShareChecker.checkEmptyMedia(shareMedia.webMedia, callParams, callbackMethod, nativeCallbacks)) {
            return null;
        }

        WXMediaMessage wxMediaMessage = new WXMediaMessage();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareMedia.webMedia.webUrl;
        wxMediaMessage.mediaObject = webpage;

        // 校验本地封面
        if (ShareChecker.checkLocalPath(shareMedia.webMedia.thumbUri, callParams, callbackMethod, nativeCallbacks)) {
            // The cover is optional. It is decoded only when the checker accepts the thumbnail
            // path, and any exception while decoding or compressing is printed and ignored, so the
            // page is still shared without thumbData.
            try {
                Bitmap bmp = BitmapFactory.decodeFile(shareMedia.webMedia.thumbUri);

                // 压缩到32K以内
                wxMediaMessage.thumbData = BitmapUtils.compressBitmapSizeUntil32(bmp, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return setTitleAndDescription(wxMediaMessage, shareMedia.webMedia);
    }

    /**
     * 分享视频
     */
    private static WXMediaMessage getVideoMedia(ShareMedia shareMedia, String callParams, String callbackMethod,
                                                NativeCallbacks nativeCallbacks) {
        // 校验空数据
        if (ShareChecker.checkEmptyMedia(shareMedia.videoMedia, callParams, callbackMethod, nativeCallbacks)) {
            return null;
        }

        // 校验多媒体空地址
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.videoMedia.videoUris, callParams, callbackMethod, nativeCallbacks)) {
            // The get(0) below relies on these two checks having rejected a missing media or an
            // empty URI list.
            return null;
        }

        WXMediaMessage wxMediaMessage = new WXMediaMessage();

        WXVideoObject wxVideoObject = new WXVideoObject();

        // 只取第一个视频
        String videoPath = shareMedia.videoMedia.videoUris.get(0);
        // Only the first URI is used. If the checker accepts it as a local path, UriUtils converts
        // it into a URI for the WeChat package; otherwise videoUrl stays unset and the message is
        // still returned.
        if (ShareChecker.checkLocalPath(videoPath, callParams, callbackMethod, nativeCallbacks)) {
            videoPath = UriUtils.getCompatUri(GameCore.GLOBAL.obtainApplication(), "com.tencent.mm", videoPath);
            wxVideoObject.videoUrl = videoPath;
        }

        wxMediaMessage.mediaObject = wxVideoObject;
        return setTitleAndDescription(wxMediaMessage, shareMedia.videoMedia);
    }

    /**
     * 分享图片
     */
    private static WXMediaMessage getPictureMedia(ShareMedia shareMedia, String callParams, String callbackMethod,
                                                  NativeCallbacks nativeCallbacks) {
        // 校验空数据
        if (ShareChecker.checkEmptyMedia(shareMedia.pictureMedia, callParams, callbackMethod, nativeCallbacks)) {
            return null;
        }

        // 校验多媒体空地址
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.pictureMedia.pictureUris, callParams, callbackMethod, nativeCallbacks)) {
            return null;
        }

        WXMediaMessage mediaMessage = new WXMediaMessage();
        WXImageObject imageObject = new WXImageObject();

        // 图片分享默认只有一张图片
        String imagePath = shareMedia.pictureMedia.pictureUris.get(0);
        // As with video, only the first picture is shared, and imagePath is filled only when the
        // checker accepts the path as local.
        if (ShareChecker.checkLocalPath(imagePath, callParams, callbackMethod, nativeCallbacks)) {
            imagePath = UriUtils.getCompatUri(GameCore.GLOBAL.obtainApplication(), "com.tencent.mm", imagePath);
            imageObject.imagePath = imagePath;
        }

        mediaMessage.mediaObject = imageObject;
        return setTitleAndDescription(mediaMessage, shareMedia.pictureMedia);
    }

    /**
     * 构造基础属性
     */
    private static WXMediaMessage setTitleAndDescription(WXMediaMessage wxMediaMessage, BaseMedia baseMedia) {
        // Returns the same message it was given, so each builder can return this call's result
        // directly.
        wxMediaMessage.title = baseMedia.title;
        wxMediaMessage.description = baseMedia.description;
        return wxMediaMessage;
    }
}
