/*
 * Runs the photo picker screen. On attach it takes the host activity as a LoadListener; on view
 * creation it reads the GalleryConfig singleton and builds the title bar, the folder popup and a
 * single- or multi-select gallery view that share one SelectedItemCollection, then hands itself to
 * the host through onLoadData. loadAlbumData picks the starting folder and loads its media cursor
 * into the gallery view, and picking a folder in the popup reloads media the same way. Tapping a
 * thumbnail opens AlbumPreviewActivity, whose result goes back to the gallery view, and the chosen
 * URIs and paths reach the host through LoadListener.onResult.
 */
package com.soldalin.gallery.preview;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.adapter.ThumbnailClickListener;
import com.soldalin.gallery.collection.AlbumCollection;
import com.soldalin.gallery.collection.AlbumMediaCollection;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.folder.FolderViewImpl;
import com.soldalin.gallery.folder.IFolderView;
import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.impl.IGalleryView;
import com.soldalin.gallery.impl.MultipleGalleryViewImpl;
import com.soldalin.gallery.impl.SingleGalleryViewImpl;
import com.soldalin.gallery.impl.TitleBarGallery;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册主页
 */
public class PhotoSelectionFragment extends Fragment implements ThumbnailClickListener {
    /**
     * Fallback position used when no folder matches the configured albumFolder, so loadAlbumData
     * opens the first folder in the loaded list.
     */
    private static final int INDEX_ALL_PHOTOS = 0;
    /**
     * 预览图片
     */
    public static final int REQUEST_CODE_PREVIEW = 23;
    /**
     * Set in onAttach by casting the context, so a host that is not a FragmentActivity fails there
     * with ClassCastException.
     */
    protected FragmentActivity mActivity;
    private AlbumCollection mAlbumCollection;       //专辑数据
    private AlbumMediaCollection mAlbumMediaCollection;//照片数据
    /**
     * Cast from the context in onAttach, so the host must implement LoadListener or attaching
     * throws ClassCastException.
     */
    private LoadListener mLoadListener;
    private IGalleryView mIGalleryView;
    private IFolderView mIFolderView;
    /**
     * Folder currently shown; getMediaInfoData compares it by reference to decide whether to
     * scroll, and it is sent to the preview screen.
     */
    private FolderInfo mFolderInfo; //用于预览
    /**
     * True while a load for a newly chosen folder waits for its first cursor; cleared after that
     * cursor so later cursors for the same folder keep the scroll position.
     */
    private boolean isScrollFirst = false;
    /**
     * Created in onAttach so it already exists when initViewData restores it from the saved
     * bundle.
     */
    private SelectedItemCollection mSelectedCollection;
    public GalleryConfig galleryConfig;
    private TitleBarGallery mTitleBarGallery;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
        mLoadListener = (LoadListener) context;
        mSelectedCollection = new SelectedItemCollection(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_photo_selection, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViewData(view, savedInstanceState);
    }


    /**
     * 初始化要用到的数据
     *
     * @param view               view
     * @param savedInstanceState savedInstanceState
     */
    private void initViewData(View view, Bundle savedInstanceState) {

        //检查配置对象是否存在,不然就退出页面
        galleryConfig = GalleryConfig.getInstance();
        if (galleryConfig == null) {
            mActivity.finish();
            return;
        }

        LinearLayout linearLayout = view.findViewById(R.id.llContent);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);

        //初始化标题
        initTitle(linearLayout);

        //初始化选择的结果集合
        mSelectedCollection.onCreate(savedInstanceState);
        // Called after onCreate, so the configured resultPath is applied after any saved state has
        // been restored.
        mSelectedCollection.overwrite(galleryConfig.resultPath);

        //初始化文件夹view
        mIFolderView = new FolderViewImpl(mActivity);

        //初始化IGalleryView 是单选还是多选
        if (galleryConfig.isMultiSelect()) {
            mIGalleryView = new MultipleGalleryViewImpl(this, mSelectedCollection);
        } else {
            mIGalleryView = new SingleGalleryViewImpl(this, mSelectedCollection);
        }

        //初始化列表
        mIGalleryView.initRecyclerView(mRecyclerView, mIGalleryView.getInnerAdapter());

        //数据加载用于加载照片文件列表,加载文件列表
        mAlbumCollection = new AlbumCollection(mActivity);
        mAlbumMediaCollection = new AlbumMediaCollection(mActivity);


        // The right button asks the gallery view to emit the selection; the result arrives through
        // the ResultListener registered just below.
        mTitleBarGallery.setOnRightClickListener(v -> {
            mIGalleryView.sendResult();
        });

        mIGalleryView.setResultListener(new IGalleryView.ResultListener() {
            @Override
            public void onTitleChange(int count) {
                setTitleRight(count);
            }

            @Override
            public void onResult(ArrayList<Uri> sUris, ArrayList<String> sPaths) {
                mLoadListener.onResult(sUris, sPaths);
            }
        });

        // Sets the right title once from the restored and preset selection, before any selection
        // change fires onTitleChange.
        setTitleRight(mSelectedCollection.count());

        // Kept last: the host gets this fragment here and can call loadAlbumData, which uses
        // mAlbumCollection, mIFolderView and mTitleBarGallery created above.
        mLoadListener.onLoadData(this);
    }

    /**
     * 初始化标题
     *
     * @param linearLayout
     */
    private void initTitle(LinearLayout linearLayout) {
        mTitleBarGallery = new TitleBarGallery();
        // The left button first closes an open folder popup; only when no popup is showing does it
        // finish the activity.
        View v = mTitleBarGallery.initTitleBar(linearLayout, view -> {
            //点左边的按钮
            if (!closeFolderIfShowing()) {
                mActivity.finish();
            }
        });

        // Index 0 puts the title bar above the children already in llContent.
        linearLayout.addView(v, 0);
        mTitleBarGallery.setOnCenterClickListener(v1 -> {
            // Ignores taps before any folders have been loaded or when the folder list is empty.
            if (mIFolderView == null || mIFolderView.isEmpty()) return;

            // A tap while the popup is open closes it, so the center title works as a toggle.
            if (mIFolderView.getCustomPopWindow() != null && mIFolderView.getCustomPopWindow().isShowing()) {
                mIFolderView.getCustomPopWindow().dismiss();
                return;
            }

            mIFolderView.showFolderDialog(mTitleBarGallery, folderInfo -> {
                // Choosing the folder already shown does nothing and skips the reload; the match
                // is by display name, not by object.
                if (!mTitleBarGallery.isSameTitle(folderInfo.getDirName(mActivity))) {
                    // The second argument is true in every mode except single select.
                    mTitleBarGallery.setCenterTitle(folderInfo.getDirName(mActivity), !GalleryConfig.getInstance().isSingleSelect());
                    getMediaInfoData(folderInfo, false);
                }
            });
        });
    }

    /**
     * 设置标题右边的文字
     *
     * @param selectCount 已选择的数量
     */
    private void setTitleRight(int selectCount) {
        String content;

        // A maxNum of 0 picks the text with only the selected count; otherwise both count and
        // limit are shown, e.g. 3 picked with a limit of 9 passes 3 and 9.
        if (galleryConfig.maxNum == 0) {
            content = getString(R.string.gallery_finish_max, selectCount);
        } else {
            content = getString(R.string.gallery_finish, selectCount, galleryConfig.maxNum);
        }
        mTitleBarGallery.setRightTitle(content, selectCount, galleryConfig.maxNum);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection so mSelectedCollection.onCreate in initViewData can restore it after
        // recreation.
        mSelectedCollection.onSaveInstanceState(outState);

    }

    public void loadAlbumData() {
        mAlbumCollection.loadAlbums(new AlbumCollection.AlbumCallbacks() {
            @Override
            public void onAlbumLoad(List<FolderInfo> folderInfos) {
                // The callback can arrive after onDestroy has nulled the views, or when the config
                // was missing; in that case the page is closed instead.
                if (mIFolderView == null || mIGalleryView == null || galleryConfig == null) {
                    mActivity.finish();
                    return;
                }
                mIFolderView.refreshAdapter(folderInfos);
                int selectPosition = INDEX_ALL_PHOTOS;
                // Compares the configured albumFolder with each folder's display name, ignoring
                // case; the first match wins, otherwise index 0 stays.
                if (!TextUtils.isEmpty(galleryConfig.albumFolder)) {
                    //传入了本地存放的文件夹
                    for (int i = 0; i < folderInfos.size(); i++) {
                        FolderInfo folderInfo = folderInfos.get(i);
                        if (galleryConfig.albumFolder.equalsIgnoreCase(folderInfo.getDirName(mActivity))) {
                            selectPosition = i;
                            break;
                        }
                    }
                }

                // The title and the media load use the same chosen folder; true marks this load as
                // the first open of the album.
                mTitleBarGallery.setCenterTitle(folderInfos.get(selectPosition).getDirName(mActivity), !galleryConfig.isSingleSelect());
                getMediaInfoData(folderInfos.get(selectPosition), true);
            }

            @Override
            public void onAlbumReset() {
            }
        });
    }

    private void getMediaInfoData(FolderInfo folderInfo, boolean isAlbumFirstOpen) {
        // Reference comparison: any different FolderInfo object, including the first load when
        // mFolderInfo is null, turns scrolling on for the next cursor.
        isScrollFirst = mFolderInfo != folderInfo;
        mFolderInfo = folderInfo;
        mAlbumMediaCollection.load(folderInfo, isAlbumFirstOpen, new AlbumMediaCollection.AlbumMediaCallbacks() {
            @Override
            public void onAlbumMediaLoad(Cursor cursor) {
                // Only the first cursor after a folder change consumes the flag; later cursors for
                // the same load keep the current scroll position.
                mIGalleryView.swapCursor(cursor, isScrollFirst);
                isScrollFirst = false;
            }

            @Override
            public void onAlbumMediaReset() {

            }
        });
    }


    @Override
    public void onThumbnailClicked(PhotoInfo item, RecyclerView.ViewHolder holder) {
        // The preview gets the current folder, the tapped item and a bundle snapshot of the
        // selection; its reply comes back through onActivityResult.
        Intent intent = new Intent(getContext(), AlbumPreviewActivity.class);
        intent.putExtra("extra_album", mFolderInfo);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", mSelectedCollection.getDataWithBundle());
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * 通知activity里面的变化
     */
    public interface LoadListener {
        void onLoadData(Fragment fragment);

        void onResult(ArrayList<Uri> sUris, ArrayList<String> sPaths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 预览页返回结果
        mIGalleryView.setOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * 若文件夹列表正在展示则将其关闭
     *
     * @return true 已关闭正在展示的列表, false 列表未在展示
     */
    public boolean closeFolderIfShowing() {
        if (mIFolderView.getCustomPopWindow() != null && mIFolderView.getCustomPopWindow().isShowing()) {
            mIFolderView.getCustomPopWindow().dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Views are nulled so that a late album callback finds null and finishes the activity
        // instead of using them.
        if (mIGalleryView != null) {
            mIGalleryView.destroy();
            mIGalleryView = null;
        }
        mIFolderView = null;
        if (mAlbumCollection != null) {
            mAlbumCollection.onDestroy();
        }
        if (mAlbumMediaCollection != null) {
            mAlbumMediaCollection.onDestroy();
        }

        // Null when the config was missing in initViewData or the view was never created, so the
        // singleton is released only after it was obtained.
        if (galleryConfig != null) {
            galleryConfig.onDestroy();
        }
        super.onDestroy();
    }

}
