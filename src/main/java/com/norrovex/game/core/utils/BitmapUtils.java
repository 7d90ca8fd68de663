/*
 * Turns pictures into JPEG bytes: a whole file at full quality, or a bitmap shrunk to at most 32
 * KB by lowering quality first and then scaling down.
 */
package com.norrovex.game.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 32 × 1024 = 32768 bytes.
     */
    private static final int MAX_THUMB_SIZE = 32 * 1024;

    /**
     * The picture at the path, decoded and compressed as JPEG.
     */
    public static byte[] bitmap2Bytes(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // `decodeFile` returns null for a missing or undecodable file, which is raised here as an
        // `IOException`.
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * JPEG bytes of the bitmap within 32 KB: the quality is lowered first, then the picture is
     * scaled down.
     *
     * @param needRecycle recycle the given bitmap afterwards
     */
    public static byte[] compressBitmapSizeUntil32(Bitmap bitmap, boolean needRecycle) {
        Bitmap current = bitmap;
        int quality = 100;
        byte[] bytes = compress(current, quality);
        while (bytes.length > MAX_THUMB_SIZE) {
            // Quality steps down 100, 90, …, 10, nine steps in all. Once it reaches 10 it stays
            // there, and each further pass scales the picture instead.
            if (quality > 10) {
                quality -= 10;
            } else {
                // Each scaling pass keeps 3/4 of each side, never below 1 px; for example, 400×300
                // becomes 300×225, then 225×168.
                int width = Math.max(1, current.getWidth() * 3 / 4);
                int height = Math.max(1, current.getHeight() * 3 / 4);
                Bitmap scaled = Bitmap.createScaledBitmap(current, width, height, true);
                // Intermediate scaled copies are recycled as they are replaced; the caller's
                // bitmap is left alone here.
                if (current != bitmap) {
                    current.recycle();
                }
                current = scaled;
            }
            bytes = compress(current, quality);
        }
        // The last scaled copy is freed once its bytes are taken.
        if (current != bitmap) {
            current.recycle();
        }
        // The caller's bitmap is recycled only when the caller asks for it.
        if (needRecycle) {
            bitmap.recycle();
        }
        return bytes;
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
