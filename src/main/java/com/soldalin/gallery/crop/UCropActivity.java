/*
 * onCreate decodes the input Uri into a Bitmap and shows it fit-centred, with an OverlayView on
 * top and a cancel/confirm bar at the bottom. The overlay only draws and cannot be moved or
 * resized. confirm computes its own centred crop from the full bitmap, not from what is on screen.
 * The result code and output Uri go back to whoever started it through UCrop.
 */
package com.soldalin.gallery.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norrovex.game.core.utils.CloseUtils;
import com.soldalin.gallery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页: shows the picture under the crop overlay the options ask for; confirm writes the
 * centred crop of the asked aspect ratio, no larger than the max size, as JPEG to the output Uri.
 */
public class UCropActivity extends Activity {

    private Bitmap mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A Uri that can't be opened or decoded yields null, and the screen ends at once with
        // RESULT_ERROR.
        mSource = decode(extras.getParcelable(UCrop.EXTRA_INPUT_URI));
        if (mSource == null) {
            setResult(UCrop.RESULT_ERROR);
            finish();
            return;
        }
        // The defaults of 1 and 1 give a square when no aspect ratio was set; 4 and 3 would give
        // 1.333.
        float ratio = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 1) / extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 1);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(mSource);
        root.addView(image);
        root.addView(new OverlayView(this, extras, ratio));

        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.crop_cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button confirm = new Button(this);
        confirm.setText(R.string.crop_confirm);
        confirm.setOnClickListener(v -> confirm(extras, ratio));
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Added last, so the bar sits above the bottom of the picture and overlay.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /**
     * decodeStream returns null for data it can't read as an image; a missing file or denied
     * access throws, and is also turned into null.
     */
    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            CloseUtils.closeIO(in);
        }
    }

    private void confirm(Bundle extras, float ratio) {
        int width = mSource.getWidth();
        int height = mSource.getHeight();
        // Trims the longer side to reach the ratio. For 4000×3000 at ratio 1, 1.33 > 1 gives width
        // 3000. At ratio 1.78 the else branch gives height round(4000 / 1.78) = 2250.
        if ((float) width / height > ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        // The offsets centre the crop: cutting 3000×3000 from 4000×3000 starts at left (4000 −
        // 3000) / 2 = 500 and top 0.
        Bitmap crop = Bitmap.createBitmap(mSource, (mSource.getWidth() - width) / 2, (mSource.getHeight() - height) / 2, width, height);
        int maxWidth = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, width);
        int maxHeight = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, height);
        // The smaller factor keeps both sides in bounds, and min with 1 rules out enlarging;
        // 3000×3000 with a max of 1080×1920 gives min(0.36, 0.64) = 0.36, so 1080×1080.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        if (scale < 1f) {
            // max with 1 keeps each side at least one pixel even for tiny max sizes.
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(output);
            // JPEG has no alpha, so the full rectangle is written even when a circle was shown.
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException e) {
            setResult(UCrop.RESULT_ERROR);
        } finally {
            CloseUtils.closeIO(out);
        }
        finish();
    }

    /**
     * The crop area in the middle: the outside dimmed, a circle or a frame around it, and a grid.
     */
    private static class OverlayView extends View {

        /**
         * mShowCircle draws the outline, while mCircleDimmed shapes the hole in the dim layer;
         * because they are set apart, a circle outline can sit over a square hole.
         */
        private final boolean mShowCircle;
        private final boolean mCircleDimmed;
        private final boolean mShowGrid;
        private final boolean mShowFrame;
        private final float mRatio;
        private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mRect = new RectF();

        OverlayView(Context context, Bundle extras, float ratio) {
            super(context);
            mRatio = ratio;
            mShowCircle = extras.getBoolean(UCrop.Options.EXTRA_SHOW_CROP_CIRCLE, false);
            mCircleDimmed = extras.getBoolean(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER, false);
            mShowGrid = extras.getBoolean(UCrop.Options.EXTRA_SHOW_CROP_GRID, true);
            mShowFrame = extras.getBoolean(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true);
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setColor(extras.getInt(UCrop.Options.EXTRA_CROP_CIRCLE_COLOR, Color.WHITE));
            mCirclePaint.setStrokeWidth(extras.getInt(UCrop.Options.EXTRA_CROP_CIRCLE_STROKE_WIDTH, 2));
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(Color.WHITE);
            mLinePaint.setStrokeWidth(2);
            // Black at alpha 0x99, about 60% opaque, so the picture still shows outside the crop
            // area.
            mDimPaint.setColor(0x99000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fits the ratio inside 90% of the view, trying full width first. A 1080×1920 view at
            // ratio 1 gives 972×972. At ratio 0.5 the height 1944 exceeds 1728, giving 864×1728.
            float width = getWidth() * 0.9f;
            float height = width / mRatio;
            if (height > getHeight() * 0.9f) {
                height = getHeight() * 0.9f;
                width = height * mRatio;
            }
            mRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
            mPath.reset();
            if (mCircleDimmed) {
                mPath.addOval(mRect, Path.Direction.CW);
            } else {
                mPath.addRect(mRect, Path.Direction.CW);
            }
            // INVERSE_WINDING fills everything outside the shape, so only the surroundings are
            // dimmed.
            mPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(mPath, mDimPaint);
            if (mShowCircle) {
                canvas.drawOval(mRect, mCirclePaint);
            }
            if (mShowFrame) {
                canvas.drawRect(mRect, mLinePaint);
            }
            if (mShowGrid) {
                // With i = 1 and 2, lines fall at one and two thirds of each side, forming a 3×3
                // grid.
                for (int i = 1; i < 3; i++) {
                    float x = mRect.left + mRect.width() * i / 3;
                    float y = mRect.top + mRect.height() * i / 3;
                    canvas.drawLine(x, mRect.top, x, mRect.bottom, mLinePaint);
                    canvas.drawLine(mRect.left, y, mRect.right, y, mLinePaint);
                }
            }
        }
    }
}
