/*
 * Shows the folder list as a drop-down popup under the title bar's center view and passes the
 * chosen folder to a result listener before closing. The popup, its RecyclerView and its adapter
 * are built on the first showFolderDialog call and reused afterwards. refreshAdapter fills the one
 * folder list that the adapter reads, and opening or closing the popup rotates the title bar
 * arrow.
 */
package com.soldalin.gallery.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.impl.TitleBarGallery;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.widget.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

public class FolderViewImpl implements IFolderView {
    private Context mContext;
    private FolderAdapter adapter;
    private List<FolderInfo> mFolderInfos;
    private CustomPopWindow mCustomPopWindow;

    public FolderViewImpl(Context context) {
        mContext = context;
        mFolderInfos = new ArrayList<>();
    }

    @Override
    public void showFolderDialog(TitleBarGallery titleBarGallery, FolderResultListener folderResultListener) {
        // Built only once: the listener and title bar given on the first call stay bound to the
        // popup, and on later calls the title bar serves only as the anchor for showAsDropDown.
        if (mCustomPopWindow == null) {
            View modeView = LayoutInflater.from(mContext).inflate(R.layout.gallery_folder, null);
            RecyclerView rvList = modeView.findViewById(R.id.rvList);
            rvList.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new FolderAdapter(mFolderInfos, info -> {
                folderResultListener.onFolder(info);
                mCustomPopWindow.dismiss();
            });
            rvList.setAdapter(adapter);
            // Neither focusable nor outside-touchable, so a tap outside the list closes the popup
            // only through the viewOutside view in the layout.
            mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext).setView(modeView, true, false).setOnDismissListener(() -> {
                titleBarGallery.showAnimation(false);
            }).setOnShowListener(() -> {
                titleBarGallery.showAnimation(true);
            }).setOutsideTouchable(false).setFocusable(false).create();
            //关闭弹出框
            modeView.findViewById(R.id.viewOutside).setOnClickListener(v -> {
                mCustomPopWindow.dismiss();
            });
        }
        mCustomPopWindow.showAsDropDown(titleBarGallery.getLlCenter());
    }

    @Override
    public CustomPopWindow getCustomPopWindow() {
        return mCustomPopWindow;
    }

    @Override
    public void refreshAdapter(List<FolderInfo> folderInfos) {
        // Copies into the existing list rather than replacing it, because the adapter holds that
        // same list; before the first dialog the adapter is null and the data simply waits for it.
        mFolderInfos.clear();
        mFolderInfos.addAll(folderInfos);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return null == mFolderInfos || mFolderInfos.isEmpty();
    }

    public interface FolderResultListener {
        void onFolder(FolderInfo folderInfo);
    }
}
