/*
 * Contract for the folder picker popup: show it anchored to the title bar, feed it folders, expose
 * the popup and report whether any folders are loaded.
 */
package com.soldalin.gallery.folder;

import com.soldalin.gallery.impl.TitleBarGallery;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.widget.CustomPopWindow;

import java.util.List;

public interface IFolderView {
    void showFolderDialog(TitleBarGallery titleBarGallery, FolderViewImpl.FolderResultListener folderResultListener);

    CustomPopWindow getCustomPopWindow();

    void refreshAdapter(List<FolderInfo> folderInfos);

    boolean isEmpty();
}
