/*
 * Lists media folders in a RecyclerView, each row showing a cover image, folder name and item
 * count, and reports a tapped folder to a FolderListener. The adapter keeps the list reference it
 * is given rather than copying it. A caller that edits that list and calls notifyDataSetChanged
 * therefore refreshes the rows without building a new adapter.
 */
package com.soldalin.gallery.folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.model.FolderInfo;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    /**
     * May be null; taps are then ignored.
     */
    private FolderListener listener;
    private List<FolderInfo> mFolderInfos;

    public FolderAdapter(List<FolderInfo> folderInfos, FolderListener listener) {
        this.listener = listener;
        mFolderInfos = folderInfos;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FolderHolder holder = new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_folder, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Position is read at click time, not bind time, so the holder still maps to the
            // right folder after the list is refreshed; a row without a position yet is ignored.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onFolder(mFolderInfos.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        FolderInfo item = mFolderInfos.get(position);
        // The cover is loaded through the image engine held by the GalleryConfig singleton, so
        // that engine must be set before any row binds.
        GalleryConfig.getInstance().imageEngine.loadImage(holder.itemView.getContext(), item.getCoverPath(), holder.ivPhoto);
        holder.tvFolderName.setText(item.getDirName(holder.tvFolderName.getContext()));
        // The count fills the gallery_photo_num format string; for example, a folder of 12 items
        // passes 12.
        holder.tvPhotoNum.setText(holder.itemView.getContext().getString(R.string.gallery_photo_num, item.getCount()));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return null != mFolderInfos ? mFolderInfos.size() : 0;
    }

    /**
     * Looks up the three row views once per holder, so binding does not search the layout again.
     */
    public static class FolderHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvFolderName;
        TextView tvPhotoNum;

        public FolderHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvFolderName = itemView.findViewById(R.id.tvFolderName);
            tvPhotoNum = itemView.findViewById(R.id.tvPhotoNum);
        }
    }

    public interface FolderListener {
        void onFolder(FolderInfo folderInfo);
    }
}
