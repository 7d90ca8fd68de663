/*
 * Cursor-backed grid adapter for multi-select that binds each photo row and edits a
 * SelectedItemCollection shared with its owner. onBindViewHolder reads a PhotoInfo from the
 * cursor, draws its state in setUIStatus, and wires the photo and check box to updateSelectedItem
 * or to the thumbnail listener. Each change goes through updateSelectedItem, which adds or removes
 * the item, then refreshes every row and calls the CheckStateListener, so numbers and disabled
 * boxes match across the grid. The config's countable flag picks between numbered and plain check
 * boxes.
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
import com.soldalin.gallery.widget.CheckView;

/**
 * 多张图片选择，回顾
 */
public class MultipleAdapter extends RecyclerViewCursorAdapter<MultipleAdapter.MultipleViewHolder> {
    private ThumbnailClickListener thumbnailListener;
    private CheckStateListener stateListener;
    /**
     * The config instance is fetched once at construction; showPreview, countable and imageEngine
     * are read from it on each bind or click.
     */
    private GalleryConfig galleryConfig = GalleryConfig.getInstance();
    /**
     * 多选回顾
     */
    private final SelectedItemCollection mSelectedCollection;

    public MultipleAdapter(SelectedItemCollection mSelectedCollection, ThumbnailClickListener thumbnailListener, CheckStateListener stateListener) {
        // super(null) starts the adapter with no cursor.
        super(null);
        this.mSelectedCollection = mSelectedCollection;
        this.thumbnailListener = thumbnailListener;
        this.stateListener = stateListener;
    }

    @Override
    public MultipleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_multiple, parent, false);
        return new MultipleViewHolder(view);
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // Every item uses one view type, so onCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    protected void onBindViewHolder(MultipleViewHolder holder, Cursor cursor) {
        final PhotoInfo photoInfo = PhotoInfo.valueOf(cursor);
        setUIStatus(photoInfo, holder);

        // 点击大图
        holder.ivPhoto.setOnClickListener(v -> {
            // With preview on, a tap on the photo goes to the thumbnail listener instead of
            // toggling selection; a tap on the check box always toggles.
            if (galleryConfig.showPreview) {
                thumbnailListener.onThumbnailClicked(photoInfo, holder);
            } else {
                updateSelectedItem(photoInfo, holder);
            }
        });

        // 图片勾选
        holder.checkView.setOnClickListener(v -> updateSelectedItem(photoInfo, holder));
    }

    private void setUIStatus(PhotoInfo photoInfo, MultipleViewHolder holder) {
        // 视频时长
        holder.tvTime.setVisibility(photoInfo.isVideo() ? View.VISIBLE : View.GONE);
        // The duration text is set even for images; only its visibility depends on isVideo.
        holder.tvTime.setText(photoInfo.getVideoDuration());

        // 加载大图
        galleryConfig.imageEngine.loadImage(holder.ivPhoto.getContext(), photoInfo.getPathUri(), holder.ivPhoto);

        // 编号勾选框
        holder.checkView.setCountable(galleryConfig.countable);
        if (galleryConfig.countable) {
            // A positive number means the item is selected; that number is drawn on the box and
            // the mask covers the photo.
            int checkedNum = mSelectedCollection.checkedNumOf(photoInfo);
            if (checkedNum > 0) {
                holder.checkView.setEnabled(true);
                holder.checkView.setCheckedNum(checkedNum);
                holder.vPhotoMask.setVisibility(View.VISIBLE);
            } else {
                holder.vPhotoMask.setVisibility(View.GONE);
                // Once the collection reports its limit reached, unselected boxes are disabled, so
                // the user can only deselect until a slot frees up.
                if (mSelectedCollection.maxSelectableReached()) {
                    // 选择的数量已经达到上限，不允许在添加了。
                    holder.checkView.setEnabled(false);
                    // UNCHECKED is the value that shows as unchecked; updateSelectedItem tests for
                    // the same value.
                    holder.checkView.setCheckedNum(CheckView.UNCHECKED);
                } else {
                    // 当前是未选中状态。
                    holder.checkView.setEnabled(true);
                    holder.checkView.setCheckedNum(checkedNum);
                }
            }
        } else {
            // Plain mode mirrors the countable branch with a boolean check instead of a number.
            if (mSelectedCollection.isSelected(photoInfo)) {
                holder.checkView.setEnabled(true);
                holder.checkView.setChecked(true);
                holder.vPhotoMask.setVisibility(View.VISIBLE);
            } else {
                holder.vPhotoMask.setVisibility(View.GONE);
                if (mSelectedCollection.maxSelectableReached()) {
                    // 选择的数量已经达到上限，不允许在添加了。
                    holder.checkView.setEnabled(false);
                    holder.checkView.setChecked(false);
                } else {
                    // 当前是未选中状态。
                    holder.checkView.setEnabled(true);
                    holder.checkView.setChecked(false);
                }
            }
        }
    }

    private void updateSelectedItem(PhotoInfo photoInfo, MultipleViewHolder holder) {
        if (galleryConfig.countable) {
            // Only an unchecked item (UNCHECKED) can be added, and only when the collection allows
            // it; any other value removes the item.
            int checkedNum = mSelectedCollection.checkedNumOf(photoInfo);
            // 未选中且可加入时加入选择队列，否则移出
            if (checkedNum == CheckView.UNCHECKED
                    && assertAddSelection(holder.itemView.getContext(), photoInfo)) {
                mSelectedCollection.add(photoInfo);
            } else {
                mSelectedCollection.remove(photoInfo);
            }
        } else {
            if (mSelectedCollection.isSelected(photoInfo)) {
                mSelectedCollection.remove(photoInfo);
            } else {
                // If the collection refuses the item nothing changes, but the grid is still
                // refreshed below.
                if (assertAddSelection(holder.itemView.getContext(), photoInfo)) {
                    mSelectedCollection.add(photoInfo);
                }
            }
        }
        // Runs after every tap, even when the selection did not change.
        notifyCheckStateChanged();
    }

    /**
     * 校验选择队列可否加入
     */
    private boolean assertAddSelection(Context context, PhotoInfo photoInfo) {
        return mSelectedCollection.assertAddSelection(context, photoInfo);
    }

    private void notifyCheckStateChanged() {
        // A full refresh is needed because setUIStatus reads the limit state for each row, so one
        // change can enable or disable boxes on other rows.
        notifyDataSetChanged();
        // The listener may be null and is checked before each call.
        if (stateListener != null) {
            stateListener.onUpdate();
        }
    }

    /**
     * 缩略图 ViewHolder
     */
    static class MultipleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        ImageView ivPhoto;
        View vPhotoMask;
        CheckView checkView;

        public MultipleViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            tvTime = itemView.findViewById(R.id.tvTime);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            vPhotoMask = itemView.findViewById(R.id.vPhotoMask);
            checkView = itemView.findViewById(R.id.checkView);
        }
    }
}
