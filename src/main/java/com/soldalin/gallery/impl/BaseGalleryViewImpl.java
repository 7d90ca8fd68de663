/*
 * Shared grid setup for the single- and multi-select views. It holds the fragment, selection
 * collection and result listener that subclasses use, and swaps cursors into the adapter it was
 * given. initRecyclerView must run before swapCursor, since swapCursor uses the adapter and
 * RecyclerView stored there.
 */
package com.soldalin.gallery.impl;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.gallery.collection.SelectedItemCollection;

/**
 * 初始化RecyclerView类 -> 初始化GridLayoutManager -> 关闭默认动画 -> 设置传入的RecyclerViewCursorAdapter
 */
public abstract class BaseGalleryViewImpl implements IGalleryView {
    protected IGalleryView.ResultListener mResultListener;
    protected SelectedItemCollection mSelectedCollection;
    protected Fragment mFragment;

    private RecyclerView mRecyclerView;

    private RecyclerViewCursorAdapter innerAdapter;

    public BaseGalleryViewImpl(Fragment fragment, SelectedItemCollection selectedItemCollection) {
        this.mFragment = fragment;
        this.mSelectedCollection = selectedItemCollection;
    }

    @Override
    public void setResultListener(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView, RecyclerViewCursorAdapter adapter) {
        mRecyclerView = recyclerView;
        innerAdapter = adapter;
        mRecyclerView.setHasFixedSize(true);
        // Four thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), 4);
        this.mRecyclerView.setLayoutManager(layoutManager);
        closeDefaultAnimator(this.mRecyclerView);
        this.mRecyclerView.setAdapter(innerAdapter);
    }

    /**
     * Zeroes every animation duration and turns off change animations, so that notifying a
     * selection change redraws a cell in place without a fade. The cast relies on the RecyclerView
     * still using a SimpleItemAnimator subclass, such as the default one.
     */
    protected void closeDefaultAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void swapCursor(Cursor cursor, boolean isScrollToTop) {
        innerAdapter.swapCursor(cursor);
        // Only when asked: a cursor swap with isScrollToTop false keeps the current scroll
        // position.
        if (isScrollToTop){
            mRecyclerView.scrollToPosition(0);
        }
    }
}
