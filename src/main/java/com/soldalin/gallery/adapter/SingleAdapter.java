/*
 * Cursor-backed adapter for picking one photo, sharing a SelectedItemCollection with its owner.
 * Each bind loads the thumbnail and duration, and a tap on the row replaces the whole selection
 * with that photo if the collection's single-selection check allows it, then tells the
 * CheckStateListener. Rows draw no selected state, so the adapter does not refresh itself after a
 * tap.
 */
package com.soldalin.gallery.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.model.PhotoInfo;

/**
 * 只能选择一张图片
 */
public class SingleAdapter extends RecyclerViewCursorAdapter<SingleAdapter.SingleViewHolder> {

    /**
     * 已选择的集合
     */
    private SelectedItemCollection mSelectedCollection;
    /**
     * May be null; the tap handler checks it before calling.
     */
    private CheckStateListener listener;

    public SingleAdapter(SelectedItemCollection mSelectedCollection, CheckStateListener listener) {
        super(null);
        this.mSelectedCollection = mSelectedCollection;
        this.listener = listener;
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        return 0;
    }

    @Override
    public SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_single, parent, false);
        return new SingleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(SingleViewHolder holder, Cursor cursor) {
        final PhotoInfo photoInfo = PhotoInfo.valueOf(cursor);

        // 视频时长
        holder.tvTime.setVisibility(photoInfo.isVideo() ? View.VISIBLE : View.GONE);
        // Duration text is set for every item; only its visibility depends on isVideo.
        holder.tvTime.setText(photoInfo.getVideoDuration());

        // 加载大图
        GalleryConfig.getInstance().imageEngine.loadImage(holder.ivPhoto.getContext(), photoInfo.getPathUri(), holder.ivPhoto);

        // 单选沿用多选逻辑
        holder.itemView.setOnClickListener(v -> {
            // If the check fails nothing changes and the listener is not called. Clearing first
            // keeps one item: tapping photo B after photo A leaves only B.
            if (assertSingleSelection(holder.itemView.getContext(), photoInfo)) {
                mSelectedCollection.clear();
                mSelectedCollection.add(photoInfo);
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
    }

    /**
     * 校验是否可以单选
     */
    private boolean assertSingleSelection(Context context, PhotoInfo photoInfo) {
        // The check is delegated to the collection with the row's context.
        return mSelectedCollection.assertSingleSelection(context, photoInfo);
    }


    /**
     * 缩略图 ViewHolder
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        ImageView ivPhoto;

        public SingleViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
        }
    }
}
