/*
 * Multi-select grid behaviour: the adapter reports every selection change, which is forwarded as a
 * title count, and sendResult turns the shared selection collection into parallel Uri and path
 * lists. A result from the preview screen either finishes the pick with the preview's own
 * selection, or writes that selection back into the collection and redraws the grid.
 */
package com.soldalin.gallery.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.soldalin.gallery.R;
import com.soldalin.gallery.adapter.MultipleAdapter;
import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.gallery.adapter.ThumbnailClickListener;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.preview.PhotoSelectionFragment;
import com.soldalin.gallery.utils.PathUtils;

import java.util.ArrayList;

public class MultipleGalleryViewImpl extends BaseGalleryViewImpl {
    private Context context;
    private RecyclerViewCursorAdapter adapter;
    private ThumbnailClickListener thumbnailClickListener;

    public MultipleGalleryViewImpl(Fragment fragment, SelectedItemCollection selectedItemCollection) {
        super(fragment, selectedItemCollection);
        context = fragment.getContext();
        // The fragment must implement ThumbnailClickListener, or this cast throws
        // ClassCastException.
        thumbnailClickListener = (ThumbnailClickListener) fragment;
    }

    @Override
    public RecyclerViewCursorAdapter getInnerAdapter() {
        // Each call builds a new adapter and keeps it, and a later preview result redraws that
        // last one, so getInnerAdapter must run before any preview result arrives.
        adapter = new MultipleAdapter(mSelectedCollection, thumbnailClickListener, () -> {
            if (mResultListener != null) {
                mResultListener.onTitleChange(mSelectedCollection.count());
            }
        });
        return adapter;
    }

    @Override
    public void sendResult() {
        // With nothing selected, the user gets a toast and the listener is not called.
        if (mSelectedCollection.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.dialog_photo_choose), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        // Both lists follow the collection's order, so index i of paths and index i of uris
        // describe the same photo.
        for (PhotoInfo photo : mSelectedCollection.asList()) {
            paths.add(PathUtils.getPath(context, photo.getPathUri()));
            uris.add(photo.getPathUri());
        }
        if (mResultListener != null) {
            mResultListener.onResult(uris, paths);
        }
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PhotoSelectionFragment.REQUEST_CODE_PREVIEW://点击打开预览
                // Assumes data and its bundle are present for the preview request; a cancel with no
                // data would throw here.
                Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                ArrayList<PhotoInfo> selected = resultBundle.getParcelableArrayList("state_selection");
                // Confirmed in preview: the preview's list is sent as the result directly and is
                // not written back into mSelectedCollection; a null list sends two empty lists.
                if (data.getBooleanExtra("extra_result_apply", false)) {//点击确认
                    ArrayList<Uri> uris = new ArrayList<>();
                    ArrayList<String> paths = new ArrayList<>();
                    if (selected != null) {
                        for (PhotoInfo photo : selected) {
                            uris.add(photo.getPathUri());
                            paths.add(PathUtils.getPath(context, photo.getPathUri()));
                        }
                    }
                    if (mResultListener != null) {
                        mResultListener.onResult(uris, paths);
                    }
                } else {//点击+ 或 返回
                    // Returned from preview without confirming: the preview's list replaces the
                    // selection. For example, 3 selected with one cleared in preview leaves 2, the
                    // grid is redrawn and onTitleChange(2) is sent.
                    mSelectedCollection.overwrite(selected);
                    adapter.notifyDataSetChanged();
                    if (mResultListener != null) {
                        mResultListener.onTitleChange(mSelectedCollection.count());
                    }
                }
                break;
            default://其他
                break;
        }
    }

    @Override
    public void destroy() {
    }
}
