/*
 * Loads the media of one album through a LoaderManager and passes the cursor itself to the
 * listener, without copying rows. The album reaches onCreateLoader in the loader's args Bundle.
 * load must therefore run before any result can arrive. onDestroy ends the loader and drops the
 * listener.
 */
package com.soldalin.gallery.collection;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.soldalin.gallery.loader.AlbumMediaLoader;
import com.soldalin.gallery.model.FolderInfo;

import java.lang.ref.WeakReference;

/**
 * 照片数据: loads one album's media with the activity's LoaderManager.
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Differs from AlbumCollection's id 1 because both may share one activity's LoaderManager.
     */
    private static final int LOADER_ID = 2;

    private static final String ARGS_ALBUM = "args_album";

    private final WeakReference<FragmentActivity> mActivity;

    private LoaderManager mLoaderManager;

    private AlbumMediaCallbacks mCallbacks;

    public AlbumMediaCollection(FragmentActivity activity) {
        mActivity = new WeakReference<>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
    }

    /**
     * @param isAlbumFirstOpen the first album of the page keeps a loader that already ran; another
     *                         album restarts it
     */
    public void load(FolderInfo folder, boolean isAlbumFirstOpen, AlbumMediaCallbacks callbacks) {
        mCallbacks = callbacks;
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, folder);
        // initLoader keeps an existing loader with its old args, so it would keep showing the
        // previous album; restartLoader discards that loader and queries with the new args.
        if (isAlbumFirstOpen) {
            mLoaderManager.initLoader(LOADER_ID, args, this);
        } else {
            mLoaderManager.restartLoader(LOADER_ID, args, this);
        }
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads back the FolderInfo that load put under ARGS_ALBUM.
        return AlbumMediaLoader.newInstance(mActivity.get(), args.getParcelable(ARGS_ALBUM));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mCallbacks != null) {
            // The cursor is passed on as is, for the listener to read directly, for example
            // through RecyclerViewCursorAdapter.swapCursor.
            mCallbacks.onAlbumMediaLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // After a reset the old cursor must no longer be read, so the listener is told to let go
        // of it.
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaReset();
        }
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
