/*
 * Reads only a picture's bounds through BitmapFactory and fits them into the screen without
 * upscaling.
 */
package com.soldalin.gallery.widget;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.norrovex.game.core.utils.CloseUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class PhotoMetadataUtils {

    /**
     * The picture's size, scaled down to fit the screen; the screen's size when it can't be read.
     */
    public static Point getBitmapSize(Uri uri, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // No pixels are decoded; the decode only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(in);
        }
        // A failed or skipped decode leaves no positive size, so the screen size is returned
        // instead.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        // Example: a 4000x3000 picture on a 1080x1920 screen gives scale min(1, 0.27, 0.64) =
        // 0.27, so 1080x810; a 500x400 picture keeps scale 1 and its own size.
        float scale = Math.min(1f, Math.min((float) metrics.widthPixels / options.outWidth, (float) metrics.heightPixels / options.outHeight));
        // Keeps each side at least 1 px; a 10000x1 strip would otherwise get a height of 0.108,
        // which rounds to 0.
        return new Point(Math.max(1, Math.round(options.outWidth * scale)), Math.max(1, Math.round(options.outHeight * scale)));
    }
}
