/*
 * Interface that the gallery uses to draw thumbnails and GIF previews into image views, with width
 * and height giving the GIF's target size.
 */
package com.soldalin.gallery.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface ImageEngine {

    void loadImage(Context context, Uri uri, ImageView imageView);

    void loadGifImage(Fragment fragment, Uri uri, ImageView imageView, int width, int height);
}
