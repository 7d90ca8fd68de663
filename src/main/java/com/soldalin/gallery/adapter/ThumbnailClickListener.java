/*
 * Receives a photo tap from the multi-select grid along with the tapped row's holder.
 */
package com.soldalin.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.model.PhotoInfo;

/**
 * 缩略图点击的回调
 */
public interface ThumbnailClickListener {
    void onThumbnailClicked(PhotoInfo photoInfo, RecyclerView.ViewHolder holder);
}
