/*
 * Gathers the crop request in one Bundle. of sets the source and destination Uris, and each
 * with/set method adds its extras and returns this for chaining. start launches UCropActivity from
 * the fragment with that Bundle. getOutput reads the destination back from the result Intent.
 * Options collects overlay extras in its own Bundle, which withOptions merges in.
 */
package com.soldalin.gallery.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 裁剪: builds the request for the crop screen (UCropActivity), which answers the fragment under
 * request 69 with RESULT_OK and the output Uri, or with 96 when it can't crop.
 */
public class UCrop {

    /**
     * The fragment's onActivityResult matches this code to tell the crop answer from other
     * results.
     */
    public static final int REQUEST_CROP = 69;
    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a failed decode
     * or write from the user backing out.
     */
    public static final int RESULT_ERROR = 96;

    /**
     * Package-private keys shared with UCropActivity; when the aspect ratio or max size keys are
     * absent, it falls back to 1:1 and to no scaling.
     */
    static final String EXTRA_INPUT_URI = "com.soldalin.gallery.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.soldalin.gallery.crop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.soldalin.gallery.crop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.soldalin.gallery.crop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.soldalin.gallery.crop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.soldalin.gallery.crop.MaxSizeY";
    static final String EXTRA_CIRCLE = "com.soldalin.gallery.crop.Circle";

    private final Bundle mExtras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop setIsCircle(boolean isCircle) {
        mExtras.putBoolean(EXTRA_CIRCLE, isCircle);
        return this;
    }

    /**
     * Only the quotient x / y is used; for example 16 and 9 give a ratio of about 1.78.
     */
    public UCrop withAspectRatio(float x, float y) {
        mExtras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mExtras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * An upper bound in pixels: the crop is scaled down, keeping its shape, until both sides fit,
     * and a smaller crop is never enlarged.
     */
    public UCrop withMaxResultSize(int width, int height) {
        mExtras.putInt(EXTRA_MAX_SIZE_X, width);
        mExtras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /**
     * putAll copies the options' mappings at this call, so later changes to that Options object do
     * not reach this request.
     */
    public UCrop withOptions(Options options) {
        mExtras.putAll(options.mBundle);
        return this;
    }

    /**
     * Started from the fragment rather than the activity, so the result returns to that fragment's
     * onActivityResult under REQUEST_CROP.
     */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(mExtras), REQUEST_CROP);
    }

    /**
     * Reads the Uri that UCropActivity put in its RESULT_OK Intent, which is the destination
     * passed to of.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * How the crop screen draws its overlay.
     */
    public static class Options {

        /**
         * OverlayView reads these keys with defaults: circle and dimmed layer off, grid and frame
         * on, circle color white, stroke width 2.
         */
        static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.soldalin.gallery.crop.CircleDimmedLayer";
        static final String EXTRA_SHOW_CROP_CIRCLE = "com.soldalin.gallery.crop.ShowCropCircle";
        static final String EXTRA_CROP_CIRCLE_COLOR = "com.soldalin.gallery.crop.CropCircleColor";
        static final String EXTRA_CROP_CIRCLE_STROKE_WIDTH = "com.soldalin.gallery.crop.CropCircleStrokeWidth";
        static final String EXTRA_SHOW_CROP_GRID = "com.soldalin.gallery.crop.ShowCropGrid";
        static final String EXTRA_SHOW_CROP_FRAME = "com.soldalin.gallery.crop.ShowCropFrame";

        /**
         * Package-private so that withOptions can copy it.
         */
        final Bundle mBundle = new Bundle();

        public void setCircleDimmedLayer(boolean dimmed) {
            mBundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, dimmed);
        }

        public void setShowCropCircle(boolean show) {
            mBundle.putBoolean(EXTRA_SHOW_CROP_CIRCLE, show);
        }

        public void setCropCircleColor(int color) {
            mBundle.putInt(EXTRA_CROP_CIRCLE_COLOR, color);
        }

        public void setCropCircleStrokeWidth(int width) {
            mBundle.putInt(EXTRA_CROP_CIRCLE_STROKE_WIDTH, width);
        }

        public void setShowCropGrid(boolean show) {
            mBundle.putBoolean(EXTRA_SHOW_CROP_GRID, show);
        }

        public void setShowCropFrame(boolean show) {
            mBundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show);
        }
    }
}
