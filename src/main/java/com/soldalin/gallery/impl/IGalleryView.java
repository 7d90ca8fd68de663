/*
 * Contract for the select-mode-specific behaviour of the media grid: supply and attach an adapter,
 * take cursors, react to activity results and report selections. ResultListener receives the
 * selected count for the title and the final Uri and path lists.
 */
package com.soldalin.gallery.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;

import java.util.ArrayList;

public interface IGalleryView {
    void setResultListener(ResultListener recyclerResultListener);

    void initRecyclerView(RecyclerView recyclerView, RecyclerViewCursorAdapter recyclerViewCursorAdapter);

    RecyclerViewCursorAdapter getInnerAdapter();

    void sendResult();

    void setOnActivityResult(int requestCode, int resultCode, Intent data);

    void swapCursor(Cursor cursor, boolean isScrollToTop);

    void destroy();

    interface ResultListener {
        void onTitleChange(int num);

        void onResult(ArrayList<Uri> uri, ArrayList<String> path);
    }
}
