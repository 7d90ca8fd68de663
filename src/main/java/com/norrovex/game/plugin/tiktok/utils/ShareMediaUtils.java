/*
 * Builds the SDK MediaContent for a share from the bridge call parameters, or returns null.
 * Picture media becomes an ImageObject and video media a VideoObject. Each branch checks the media
 * and its URI list, drops empty and http entries, converts the rest to content URIs and checks the
 * list again before wrapping it.
 */
package com.norrovex.game.plugin.tiktok.utils;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.entities.ShareMedia;
import com.norrovex.game.core.utils.UriUtils;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.engine.utils.ShareChecker;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaUtils {
    public static MediaContent getShareMedia(String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        ShareMedia shareMedia = ShareChecker.parseShareMedia(callParams, callbackMethod, bridgeCallbacks);
        // No bridge call is made here when parsing yields null; the null is just passed on.
        if (shareMedia == null) return null;
        // Picture is tested before video, so the picture branch wins whenever isPictureMedia is
        // true; any other type gets an unsupported-type failure.
        if (shareMedia.isPictureMedia()) {//图文类型
            return getPictureMedia(shareMedia, callParams, callbackMethod, bridgeCallbacks);
        } else if (shareMedia.isVideoMedia()) {//视频类型
            return getVideoMedia(shareMedia, callParams, callbackMethod, bridgeCallbacks);
        } else {
            GameEngine.BRIDGE.nativeCallGame(bridgeCallbacks, callbackMethod, BridgeCallResult.buildFail(String.format("%s不支持分享此类媒体类型", "抖音")));
            return null;
        }
    }


    private static MediaContent getVideoMedia(ShareMedia shareMedia, String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        //check 1 媒体是否非空
        if (ShareChecker.checkEmptyMedia(shareMedia.videoMedia, callParams, callbackMethod, bridgeCallbacks)) return null;
        //check 2 链接是否为空
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.videoMedia.videoUris, callParams, callbackMethod, bridgeCallbacks))
            return null;
        // Filtering happens after check 2, so an input list can pass that check yet end up empty.
        // For example, a list holding one empty string and one string starting with "http" becomes
        // an empty list here.
        ArrayList<String> videoUris = toLocalContentUris(shareMedia.videoMedia.videoUris);
        // If every link was dropped by toLocalContentUris, the same check answers the game.
        if (ShareChecker.checkMultiMediaEmpty(videoUris, callParams, callbackMethod, bridgeCallbacks)) return null;
        //create
        MediaContent mediaContent = new MediaContent();
        VideoObject videoObject = new VideoObject();
        // The SDK video object takes the converted content URIs, in input order, as its path list.
        videoObject.mVideoPaths = videoUris;
        mediaContent.mMediaObject = videoObject;
        return mediaContent;
    }

    private static MediaContent getPictureMedia(ShareMedia shareMedia, String callParams, String callbackMethod, NativeCallbacks bridgeCallbacks) {
        //check 1 媒体是否非空
        if (ShareChecker.checkEmptyMedia(shareMedia.pictureMedia, callParams, callbackMethod, bridgeCallbacks)) return null;
        //check 2 链接是否为空
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.pictureMedia.pictureUris, callParams, callbackMethod, bridgeCallbacks))
            return null;
        ArrayList<String> pictureUris = toLocalContentUris(shareMedia.pictureMedia.pictureUris);
        // As with video, an all-filtered list is answered by the same check.
        if (ShareChecker.checkMultiMediaEmpty(pictureUris, callParams, callbackMethod, bridgeCallbacks)) return null;
        //create
        MediaContent mediaContent = new MediaContent();
        ImageObject imageObject = new ImageObject();
        // The image object gets the converted URI list the same way the video branch does.
        imageObject.mImagePaths = pictureUris;
        mediaContent.mMediaObject = imageObject;
        return mediaContent;
    }

    /**
     * Keeps input order and skips null or empty entries and any entry starting with "http", which
     * also covers "https". The prefix test is case-sensitive. Every other entry goes through
     * UriUtils.getCompatUri with the application context and a fixed package name. The result is
     * never null but may be empty.
     */
    private static ArrayList<String> toLocalContentUris(List<String> uris) {
        ArrayList<String> staticPaths = new ArrayList<>();
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) continue;
            if (uri.startsWith("http")) continue;
            String contentUri = UriUtils.getCompatUri(GameCore.GLOBAL.obtainApplication(), "com.ss.android.ugc.aweme", uri);
            staticPaths.add(contentUri);
        }
        return staticPaths;
    }


}
