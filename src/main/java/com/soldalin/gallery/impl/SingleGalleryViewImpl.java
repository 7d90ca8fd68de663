/*
 * Single-select grid behaviour: when the adapter reports a pick, the first selected item goes
 * either to the cropper or straight to the result listener. The choice comes from the CropConfig
 * in GalleryConfig. A crop's outcome returns through setOnActivityResult, which swaps the photo's
 * Uri for the cropped file before sending.
 */
package com.soldalin.gallery.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.soldalin.gallery.R;
import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.gallery.adapter.SingleAdapter;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.crop.CropConfig;
import com.soldalin.gallery.crop.UCrop;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 单选实现类
 */
public class SingleGalleryViewImpl extends BaseGalleryViewImpl {
    private Context context;

    public SingleGalleryViewImpl(Fragment fragment, SelectedItemCollection selectedItemCollection) {
        super(fragment, selectedItemCollection);
        context = fragment.getContext();
    }

    @Override
    public RecyclerViewCursorAdapter getInnerAdapter() {
        return new SingleAdapter(mSelectedCollection, () -> {
            // Nothing is sent while the selection is empty, and only the first item counts.
            if (mSelectedCollection.count() > 0) {
                PhotoInfo singlePhoto = mSelectedCollection.asList().get(0);
                // setUCrop returns true once it has started cropping; the result then waits for
                // the crop activity instead of being sent here.
                if (!setUCrop(singlePhoto)) {
                    sendSingleResult(singlePhoto);
                }
            }
        });
    }

    @Override
    public void sendResult() {
    }

    /**
     * Reacts only to the crop request: a successful crop sends the result, RESULT_ERROR shows a
     * toast, and any other code sends nothing and leaves the selection as it is.
     */
    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CROP: 裁剪请求, RESULT_ERROR: 裁剪失败
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Overwrites the selected photo's Uri with the cropped file, so the path sent below is
            // resolved from the crop output rather than the original.
            PhotoInfo photo = mSelectedCollection.asList().get(0);
            photo.setPathUri(UCrop.getOutput(data));
            sendSingleResult(photo);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(context, context.getString(R.string.crop_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendSingleResult(PhotoInfo photo) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        // A null photo still calls the listener, with two empty lists.
        if (photo != null) {
            paths.add(PathUtils.getPath(context, photo.getPathUri()));
            uris.add(photo.getPathUri());
        }
        if (mResultListener != null) {
            mResultListener.onResult(uris, paths);
        }
    }

    private boolean setUCrop(PhotoInfo singlePhoto) {
        CropConfig config = GalleryConfig.getInstance().mCropConfig;
        // Videos are never cropped, and images are cropped only when a config exists with
        // cropEnable set.
        if (!singlePhoto.isVideo() && config != null && config.cropEnable) {
            startCrop(mFragment, singlePhoto.getPathUri(), config.file, config.cropWidth, config.cropHeight, config.cropCircle);
            return true;
        }
        return false;
    }

    private void startCrop(Fragment fragment, Uri uri, File outPath, int width, int height, boolean isCircle) {
        // Width and height set both the aspect ratio and the maximum output size; for example, 300
        // by 300 gives a 1:1 crop no larger than 300 pixels on either side.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(outPath))
                .setIsCircle(isCircle)
                .withAspectRatio(width, height)
                .withMaxResultSize(width, height);
        if (isCircle) {
            //如果是圆形，设置options
            UCrop.Options options = new UCrop.Options();
            options.setCircleDimmedLayer(true);
            options.setShowCropCircle(true);
            options.setCropCircleColor(context.getResources().getColor(R.color.white));
            options.setCropCircleStrokeWidth(10);
            options.setShowCropGrid(false);
            options.setShowCropFrame(false);
            uCrop.withOptions(options);
        }
        // Started against the fragment so that the crop result is delivered to that fragment.
        uCrop.start(fragment.getContext(), fragment);
    }

    @Override
    public void destroy() {
    }
}
