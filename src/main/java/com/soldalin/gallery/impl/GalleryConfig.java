/*
 * Holds the picker's options in one process-wide instance that adapters and views read while the
 * gallery runs. Each Builder setter writes straight into that instance rather than a copy, so
 * values left by one launch stay in place for the next unless set again. start stores the image
 * engine and opens the gallery activity for a result.
 */
package com.soldalin.gallery.impl;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.gallery.crop.CropConfig;
import com.soldalin.gallery.loader.ImageEngine;
import com.soldalin.gallery.model.PhotoInfo;

import java.util.ArrayList;

public class GalleryConfig {
    /**
     * dataType values; onlyShowImages and onlyShowVideos test for DATA_IMAGE and DATA_VIDEO, and
     * DATA_ALL matches neither.
     */
    public static final int DATA_ALL = 0;//图片和视频
    public static final int DATA_IMAGE = 1;//仅图片
    public static final int DATA_VIDEO = 2;//仅视频

    /**
     * uiType values read by isSingleSelect and isMultiSelect.
     */
    public static final int UI_SINGLE = 0;//单选
    public static final int UI_MULTI = 1;//多选

    /**
     * Volatile so the double-checked lock in getInstance does not hand another thread a reference
     * before construction finishes.
     */
    private static volatile GalleryConfig mInstance;

    public ImageEngine imageEngine;
    public int uiType = UI_SINGLE;
    /**
     * Defaults: single select and images only.
     */
    public int dataType = DATA_IMAGE;
    public CropConfig mCropConfig;
    public int maxNum;
    public boolean showGif = false;
    public boolean showWebp = false;
    public boolean countable = true;
    public boolean showPreview = true;
    public boolean autoHideToolbar = false;
    public String extraData;
    /**
     * One list kept for the life of the instance; setResultPath refills it in place.
     */
    public ArrayList<PhotoInfo> resultPath = new ArrayList<>();
    public String albumFolder = "";

    public boolean isMultiSelect() {
        return uiType == UI_MULTI;
    }

    public boolean isSingleSelect() {
        return uiType == UI_SINGLE;
    }

    public boolean onlyShowImages() {
        return dataType == DATA_IMAGE;
    }

    public boolean onlyShowVideos() {
        return dataType == DATA_VIDEO;
    }

    private GalleryConfig() {

    }

    /**
     * Checks once without the lock for speed and again inside it, so two threads racing on first
     * use create only one instance.
     */
    public static GalleryConfig getInstance() {
        if (null == mInstance) {
            synchronized (GalleryConfig.class) {
                if (null == mInstance) {
                    mInstance = new GalleryConfig();
                }
            }
        }
        return mInstance;
    }

    public void onDestroy() {

    }


    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Every Builder edits the same singleton, so two builders used side by side overwrite each
         * other's settings.
         */
        private GalleryConfig galleryConfig = GalleryConfig.getInstance();

        public Builder setUiType(int type) {
            galleryConfig.uiType = type;
            return this;
        }

        public Builder setDataType(int type) {
            galleryConfig.dataType = type;
            return this;
        }

        public Builder setCropConfig(CropConfig cropConfig) {
            galleryConfig.mCropConfig = cropConfig;
            return this;
        }

        public Builder setMaxNum(int num) {
            galleryConfig.maxNum = num;
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            galleryConfig.showGif = showGif;
            return this;
        }

        public Builder setShowWebp(boolean showWebp) {
            galleryConfig.showWebp = showWebp;
            return this;
        }

        public Builder setCountable(boolean countable) {
            galleryConfig.countable = countable;
            return this;
        }

        public Builder setShowPreview(boolean showPreview) {
            galleryConfig.showPreview = showPreview;
            return this;
        }

        public Builder setAutoHideToolbar(boolean autoHideToolbar) {
            galleryConfig.autoHideToolbar = autoHideToolbar;
            return this;
        }

        public Builder setResultPath(ArrayList<PhotoInfo> pathList) {
            // A null list leaves the previous contents untouched, while a non-null one, even an
            // empty one, replaces them; passing an empty list therefore clears earlier results.
            if (pathList != null) {
                galleryConfig.resultPath.clear();
                galleryConfig.resultPath.addAll(pathList);
            }
            return this;
        }

        public Builder setExtraData(String data) {
            galleryConfig.extraData = data;
            return this;
        }

        public Builder setAlbumFolder(String albumFolder) {
            galleryConfig.albumFolder = albumFolder;
            return this;
        }

        public void start(ImageEngine imageMediaEngine, Class cls, Activity activity, int requestCode) {
            // The engine is stored before the activity starts, so adapters such as FolderAdapter
            // find it when they bind.
            galleryConfig.imageEngine = imageMediaEngine;
            Intent intent = new Intent(activity, cls);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
