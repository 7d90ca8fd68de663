/*
 * Converts the game's share parameters into a WeiboMultiMessage. getShareMedia parses the call
 * parameters with ShareChecker and dispatches on the media type to one builder per kind. Each
 * builder validates its part of the ShareMedia through ShareChecker and returns null to abort. A
 * null result tells SinaPlugin to launch nothing, and the unsupported-type path sends its own
 * failure to the game before returning null.
 */
package com.norrovex.game.plugin.sina.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.norrovex.game.core.entities.ShareMedia;
import com.norrovex.game.core.utils.BitmapUtils;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.engine.utils.ShareChecker;

import java.io.File;

public class ShareMediaUtils {
    public static WeiboMultiMessage getShareMedia(final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        final ShareMedia shareMedia = ShareChecker.parseShareMedia(callParams, callbackMethod, callbacks);
        if (shareMedia == null) {
            return null;
        }
        // The checks run picture, web, video, text; the first match wins, so media that answers
        // true to several is built as the earliest kind.
        if (shareMedia.isPictureMedia()) {
            return getPictureMedia(shareMedia, callParams, callbackMethod, callbacks);
        }
        if (shareMedia.isWebMedia()) {
            return getWebMedia(shareMedia, callParams, callbackMethod, callbacks);
        }
        if (shareMedia.isVideoMedia()) {
            return getVideoMedia(shareMedia, callParams, callbackMethod, callbacks);
        }
        if (shareMedia.isTextMedia()) {
            return getTextMedia(shareMedia, callParams, callbackMethod, callbacks);
        }
        // No known type matched: the game gets a failure naming Weibo as not supporting this media
        // type, and null stops the share.
        GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail(String.format("%s不支持分享此类媒体类型", "微博")));
        return null;
    }

    private static WeiboMultiMessage getTextMedia(final ShareMedia shareMedia, final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        if (ShareChecker.checkEmptyMedia(shareMedia.textMedia, callParams, callbackMethod, callbacks)) {
            return null;
        }
        // Text shares map title, description and content directly onto a TextObject; nothing else
        // is attached.
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final TextObject textObject = new TextObject();
        textObject.title = shareMedia.textMedia.title;
        textObject.description = shareMedia.textMedia.description;
        textObject.text = shareMedia.textMedia.content;
        weiboMessage.textObject = textObject;
        return weiboMessage;
    }

    private static WeiboMultiMessage getVideoMedia(final ShareMedia shareMedia, final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        if (ShareChecker.checkEmptyMedia(shareMedia.videoMedia, callParams, callbackMethod, callbacks)) {
            return null;
        }
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.videoMedia.videoUris, callParams, callbackMethod, callbacks)) {
            return null;
        }
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final VideoSourceObject videoObject = new VideoSourceObject();
        // Only the first URI is used, even if more are given.
        final String videoPath = shareMedia.videoMedia.videoUris.get(0);
        // The path becomes a file Uri only when ShareChecker accepts it as local; any exception
        // while building it is printed, and the method carries on to return the message.
        if (ShareChecker.checkLocalPath(videoPath, callParams, callbackMethod, callbacks)) {
            try {
                videoObject.videoPath = Uri.fromFile(new File(videoPath));
                weiboMessage.videoSourceObject = videoObject;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return weiboMessage;
    }

    private static WeiboMultiMessage getWebMedia(final ShareMedia shareMedia, final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        if (ShareChecker.checkEmptyMedia(shareMedia.webMedia, callParams, callbackMethod, callbacks)) {
            return null;
        }
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final ImageObject imageObject = new ImageObject();
        final TextObject textObject = new TextObject();

        final WebpageObject webpageObject = new WebpageObject();
        webpageObject.title = shareMedia.webMedia.title;
        webpageObject.description = shareMedia.webMedia.description;
        webpageObject.actionUrl = shareMedia.webMedia.webUrl;

        // The thumbnail is optional: an empty thumbUri skips it, and an accepted local path is
        // read twice, once as bytes for the page thumbnail and once decoded into the image part.
        if (!TextUtils.isEmpty(shareMedia.webMedia.thumbUri)) {
            if (ShareChecker.checkLocalPath(shareMedia.webMedia.thumbUri, callParams, callbackMethod, callbacks)) {
                try {
                    webpageObject.thumbData = BitmapUtils.bitmap2Bytes(shareMedia.webMedia.thumbUri);
                    imageObject.setImageData(BitmapFactory.decodeFile(shareMedia.webMedia.thumbUri));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The message carries three parts: the web page, the image (without data when there is no
        // usable thumbnail) and the text below.
        weiboMessage.mediaObject = webpageObject;
        weiboMessage.imageObject = imageObject;

        // The text part repeats the page title and description so they appear in the post body
        // too; Weibo takes only the text of a TextObject.
        textObject.title = shareMedia.webMedia.title;
        textObject.description = shareMedia.webMedia.description;
        // Example: title "Hi" and description null give "Hi " which trims to "Hi"; both null give
        // "".
        textObject.text = ((shareMedia.webMedia.title == null ? "" : shareMedia.webMedia.title) + " "
                + (shareMedia.webMedia.description == null ? "" : shareMedia.webMedia.description)).trim();
        weiboMessage.textObject = textObject;
        return weiboMessage;
    }

    private static WeiboMultiMessage getPictureMedia(final ShareMedia shareMedia, final String callParams, final String callbackMethod, final NativeCallbacks callbacks) {
        if (ShareChecker.checkEmptyMedia(shareMedia.pictureMedia, callParams, callbackMethod, callbacks)) {
            return null;
        }
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.pictureMedia.pictureUris, callParams, callbackMethod, callbacks)) {
            return null;
        }
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final ImageObject imageObject = new ImageObject();
        // As with video, only the first picture is used, and it is decoded into a Bitmap only when
        // the path passes the local check; the ImageObject is attached either way.
        final String imageUri = shareMedia.pictureMedia.pictureUris.get(0);
        if (ShareChecker.checkLocalPath(imageUri, callParams, callbackMethod, callbacks)) {
            final Bitmap bitmap = BitmapFactory.decodeFile(imageUri);
            imageObject.setImageData(bitmap);
        }
        weiboMessage.imageObject = imageObject;
        return weiboMessage;
    }


}
