/*
 * Stand-in for PhotoView under its old name (com.github.chrisbanes.photoview), which the registry
 * doesn't serve: an ImageView that hands zoom, pan and taps on to the served
 * io.getstream.photoview package's PhotoViewAttacher (that package's own PhotoView is final).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.getstream.photoview.OnPhotoTapListener;
import io.getstream.photoview.PhotoViewAttacher;

public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        // setScaleType isn't overridden, unlike PhotoView's, so later calls bypass the attacher.
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}
