/*
 * Implements the image engine with Glide. Thumbnails are center-cropped with a placeholder and
 * automatic disk caching; GIFs load at a given size with high priority, fitted inside the view.
 */
package com.soldalin.gallery.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.soldalin.gallery.R;

public class GlideLoader implements ImageEngine {

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        // The request is bound to the given context's lifecycle, and the placeholder shows until
        // the image arrives.
        Glide.with(context).load(uri).placeholder(R.drawable.ic_default_image).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imageView);
    }

    @Override
    public void loadGifImage(Fragment fragment, Uri uri, ImageView imageView, int width, int height) {
        // The override fixes the decoded size to width by height, and fitCenter scales the image
        // to fit inside the view.
        RequestOptions options = new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter();
        Glide.with(fragment).load(uri).apply(options).into(imageView);
    }
}
