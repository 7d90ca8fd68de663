/*
 * Classifies a MIME type string by its prefix; null counts as neither image nor video.
 */
package com.soldalin.gallery.widget;

public class MimeType {

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
