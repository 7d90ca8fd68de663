/*
 * Turns a game's share request into an Android share-sheet Intent for one picture, one video or a
 * piece of text. getShareMedia parses the call parameters into a ShareMedia and passes it to one
 * per-type builder. Each builder runs ShareChecker's emptiness checks on the same parameters and
 * callbacks and builds a chooser-wrapped ACTION_SEND Intent. Null is returned whenever parsing or
 * a check fails, so the caller has nothing to launch. An unsupported type returns null after a
 * failure result goes to the game.
 */
package com.norrovex.game.plugin.system.utils;

import android.content.Intent;
import android.net.Uri;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.entities.ShareMedia;
import com.norrovex.game.core.utils.UriUtils;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.engine.utils.ShareChecker;

/**
 * 系统分享工具类，支持 图片（单张）、视频（单个）、文本
 */
public class SystemMediaUtils {
    /**
     * Type checks run in the order picture, video, text, so media flagged as more than one type
     * takes the first match.
     */
    public static Intent getShareMedia(String callParams, String callbackMethod,
                                       NativeCallbacks callbacks) {
        // 取出 ShareMedia 结构
        ShareMedia shareMedia = ShareChecker.parseShareMedia(callParams, callbackMethod, callbacks);
        // A null parse result yields no Intent; this method sends nothing further to the game in
        // that case.
        if (shareMedia == null) {
            return null;
        }
        // 图片
        if (shareMedia.isPictureMedia()) {
            return getPictureMedia(shareMedia, callParams, callbackMethod, callbacks);
        } else if (shareMedia.isVideoMedia()) {
            // 视频
            return getVideoMedia(shareMedia, callParams, callbackMethod, callbacks);
        } else if (shareMedia.isTextMedia()) {
            // 文本
            return getTextMedia(shareMedia, callParams, callbackMethod, callbacks);
        } else {
            // Media that is none of picture, video or text is reported to the game as failed under
            // the given callbackMethod.
            String error = String.format("%s不支持分享此类媒体类型", "System");
            GameEngine.BRIDGE.nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail(error));
            return null;
        }
    }

    /**
     * Returns null when ShareChecker reports the picture media, or its URI list, as empty.
     */
    private static Intent getPictureMedia(ShareMedia shareMedia, String callParams, String callbackMethod,
                                          NativeCallbacks callbacks) {
        // 检查内部图片是否为空
        if (ShareChecker.checkEmptyMedia(shareMedia.pictureMedia, callParams, callbackMethod, callbacks)) {
            return null;
        }
        // 检查图片内的多图链接是否为空
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.pictureMedia.pictureUris, callParams,
                callbackMethod, callbacks)) {
            return null;
        }
        // Only the first entry is shared; with three picture URIs, the second and third are
        // dropped.
        String imagePath = shareMedia.pictureMedia.pictureUris.get(0);
        return createMediaIntent(imagePath, "image/*");
    }

    private static Intent getVideoMedia(ShareMedia shareMedia, String callParams, String callbackMethod,
                                        NativeCallbacks callbacks) {
        // 检查内部视频是否为空
        if (ShareChecker.checkEmptyMedia(shareMedia.videoMedia, callParams, callbackMethod, callbacks)) {
            return null;
        }
        // 检查视频内的多视频链接是否为空
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.videoMedia.videoUris, callParams,
                callbackMethod, callbacks)) {
            return null;
        }
        // As with pictures, only the first video URI is shared.
        String videoPath = shareMedia.videoMedia.videoUris.get(0);
        return createMediaIntent(videoPath, "video/*");
    }

    private static Intent getTextMedia(ShareMedia shareMedia, String callParams, String callbackMethod,
                                       NativeCallbacks callbacks) {
        // 检查内部文本是否为空
        if (ShareChecker.checkEmptyMedia(shareMedia.textMedia, callParams, callbackMethod, callbacks)) {
            return null;
        }

        // The text goes into EXTRA_TEXT rather than a stream, so no file Uri is involved.
        return createTextIntent(shareMedia.textMedia.content,"text/plain");
    }

    private static Intent createMediaIntent(String filePath, String type) {
        // The raw path becomes a Uri through UriUtils using the application context, not an
        // activity.
        Uri uri = UriUtils.getFileUri(GameCore.GLOBAL.obtainApplication(), filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // setFlags replaces all existing flags, so the read grant is the only flag on the inner
        // Intent.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser wrapper shows the target picker with the title "Share to".
        return Intent.createChooser(intent, "Share to");
    }

    private static Intent createTextIntent(String content, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, "Share to");
    }
}
