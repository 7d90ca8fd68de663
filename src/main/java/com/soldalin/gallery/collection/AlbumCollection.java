/*
 * Loads the album list through a LoaderManager and turns each cursor row into a FolderInfo before
 * handing the list to one listener. loadAlbums must come first because it sets that listener.
 * onDestroy then drops the loader and the listener.
 */
package com.soldalin.gallery.collection;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.soldalin.gallery.loader.AlbumLoader;
import com.soldalin.gallery.model.FolderInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑数据: loads the album list ("All" first, then one per bucket) with the activity's
 * LoaderManager.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;

    /**
     * Held weakly so this collection does not keep the activity alive; only onCreateLoader reads
     * it.
     */
    private final WeakReference<FragmentActivity> mActivity;

    private LoaderManager mLoaderManager;

    private AlbumCallbacks mCallbacks;

    public AlbumCollection(FragmentActivity activity) {
        mActivity = new WeakReference<>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
    }

    /**
     * initLoader reuses an existing loader with this id, so a second call delivers the last result
     * again instead of querying anew.
     */
    public void loadAlbums(AlbumCallbacks callbacks) {
        mCallbacks = callbacks;
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return AlbumLoader.newInstance(mActivity.get());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Without a listener the result is dropped; onDestroy sets the listener to null.
        if (mCallbacks == null || data == null) {
            return;
        }
        List<FolderInfo> folders = new ArrayList<>();
        // Rewinds before the walk because the same cursor can be delivered again, for example
        // after a configuration change, with its position left at the end.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            folders.add(FolderInfo.valueOf(data));
        }
        mCallbacks.onAlbumLoad(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumReset();
        }
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(List<FolderInfo> folders);

        void onAlbumReset();
    }
}
