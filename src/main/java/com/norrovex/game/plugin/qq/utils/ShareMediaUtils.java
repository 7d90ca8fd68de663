/*
 * Builds the Bundle of share parameters that the Tencent SDK reads, for web, picture and video
 * media, each with a QZone variant and a QQ friend variant. Each builder sets a req_type value and
 * the media-specific keys. It then hands the bundle to getBaseOfQZone or getBaseOfQQ, which add
 * the title and description under "title" and "summary". Those two helpers write the same two
 * keys. The finished bundle goes back to ShareUtils, which passes it to the matching SDK share
 * call.
 */
package com.norrovex.game.plugin.qq.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.norrovex.game.core.entities.BaseMedia;
import com.norrovex.game.core.entities.PictureMedia;
import com.norrovex.game.core.entities.VideoMedia;
import com.norrovex.game.core.entities.WebMedia;

import java.util.ArrayList;

public class ShareMediaUtils {

    public static Bundle getWebMedia(WebMedia mediaBean, boolean isZone) {
        Bundle bundle = new Bundle();
        String imageUrlKey = "imageUrl";
        String imageLocalUrlKey = "imageLocalUrl";
        String targetUrlKey = "targetUrl";
        if (isZone) {
            bundle.putInt("req_type", 1);

            bundle.putString(targetUrlKey, mediaBean.webUrl);

            // With an empty or null thumbUri no image key is written at all, and only the target
            // URL, title and summary remain.
            if (TextUtils.isEmpty(mediaBean.thumbUri)) {
                return getBaseOfQZone(bundle, mediaBean);
            } else {
                // For QZone the thumbnail goes in as a one-element string list under imageUrl,
                // whatever its scheme.
                ArrayList<String> list = new ArrayList<>();
                list.add(mediaBean.thumbUri);
                bundle.putStringArrayList(imageUrlKey, list);
                return getBaseOfQZone(bundle, mediaBean);
            }
        } else {
            bundle.putInt("req_type", 1);

            bundle.putString(targetUrlKey, mediaBean.webUrl);

            if (TextUtils.isEmpty(mediaBean.thumbUri)) {
                return getBaseOfQQ(bundle, mediaBean);
            } else {
                // For QQ friend the thumbnail is a single string. A value starting with "http"
                // (which also matches "https") goes under imageUrl, and anything else, such as
                // /sdcard/a.png, goes under imageLocalUrl.
                bundle.putString(mediaBean.thumbUri.startsWith("http") ? imageUrlKey : imageLocalUrlKey, mediaBean.thumbUri);
                return getBaseOfQQ(bundle, mediaBean);
            }
        }
    }

    public static Bundle getPictureMedia(PictureMedia mediaBean, boolean isZone) {
        Bundle bundle = new Bundle();
        String imageUrlKey = "imageUrl";
        String imageLocalUrlKey = "imageLocalUrl";
        if (isZone) {
            bundle.putInt("req_type", 1);
            // Each URI is routed by its "http" prefix the same way as a web thumbnail. pictureUris
            // is iterated directly, so the caller runs checkMultiMediaEmpty on it first.
            for (String imgUri : mediaBean.pictureUris) {
                bundle.putString(imgUri.startsWith("http") ? imageUrlKey : imageLocalUrlKey, imgUri);
            }
            return getBaseOfQZone(bundle, mediaBean);
        } else {
            // The friend path uses a different req_type from the QZone picture path.
            bundle.putInt("req_type", 5);
            for (String imgUri : mediaBean.pictureUris) {
                bundle.putString(imgUri.startsWith("http") ? imageUrlKey : imageLocalUrlKey, imgUri);
            }
            return getBaseOfQQ(bundle, mediaBean);
        }
    }

    public static Bundle getVideoMedia(VideoMedia mediaBean, boolean isZone) {
        Bundle bundle = new Bundle();
        String audioUrlKey = "audio_url";
        String targetUrlKey = "targetUrl";
        String videoPathKey = "videoPath";
        if (isZone) {
            bundle.putInt("req_type", 3);
            // 真实视频连接地址
            bundle.putString(targetUrlKey, mediaBean.targetUrl);
            // 本地PATH 仅支持QZone
            bundle.putString(videoPathKey, mediaBean.videoUris != null && !mediaBean.videoUris.isEmpty() ? mediaBean.videoUris.get(0) : "");
            return getBaseOfQZone(bundle, mediaBean);
        } else {
            bundle.putInt("req_type", 2);
            // 只支持网络地址 仅限QQFriend
            bundle.putString(audioUrlKey, mediaBean.videoUris != null && !mediaBean.videoUris.isEmpty() ? mediaBean.videoUris.get(0) : "");
            // 真实视频连接地址
            bundle.putString(targetUrlKey, mediaBean.targetUrl);
            return getBaseOfQQ(bundle, mediaBean);
        }
    }

    /**
     * Used for QQ friend bundles and also by ShareUtils as the starting bundle for text media.
     */
    public static Bundle getBaseOfQQ(Bundle bundle, BaseMedia mediaBean) {
        String titleKey = "title";
        String summaryKey = "summary";
        bundle.putString(titleKey, mediaBean.title);
        bundle.putString(summaryKey, mediaBean.description);
        return bundle;
    }

    public static Bundle getBaseOfQZone(Bundle bundle, BaseMedia mediaBean) {
        String titleKey = "title";
        String summaryKey = "summary";
        bundle.putString(titleKey, mediaBean.title);
        bundle.putString(summaryKey, mediaBean.description);
        return bundle;
    }
}
