/*
 * Hosts the photo selection fragment and serves as its load listener. It asks for storage
 * permission before the fragment loads albums, lets the back key first close an open folder list,
 * and posts the chosen photos on the event bus before closing.
 */
package com.soldalin.gallery.launcher;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.permissionx.guolindev.PermissionX;
import com.soldalin.gallery.R;
import com.soldalin.gallery.event.GalleryEvent;
import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.preview.PhotoSelectionFragment;
import com.soldalin.gallery.utils.StatusBarUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GalleryActivity extends AppCompatActivity implements PhotoSelectionFragment.LoadListener {

    private PhotoSelectionFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.status_bar));
        setContentView(R.layout.activity_gallery);
        mFragment = new PhotoSelectionFragment();
        // The fragment is tagged with its class's simple name. Committing with state loss allowed
        // keeps the transaction from throwing if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, PhotoSelectionFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the fragment reports that it closed a folder list that was
        // showing; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null && mFragment.closeFolderIfShowing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData(Fragment fragment) {
        // The request is tied to the calling fragment, and both storage permissions must be
        // granted. If any is denied, the picker closes instead of loading.
        PermissionX.init(fragment).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                if (mFragment != null) {
                    mFragment.loadAlbumData();
                }
            } else {
                finish();
            }
        });
    }

    @Override
    public void onResult(ArrayList<Uri> selectedPhotos, ArrayList<String> photosPath) {
        // Subscribers receive the config's extraData together with both lists, and the activity
        // then finishes.
        GalleryEvent event = new GalleryEvent(GalleryConfig.getInstance().extraData, photosPath, selectedPhotos);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared so that a permission result arriving after destruction skips the album load,
        // because of the null check above.
        mFragment = null;
        super.onDestroy();
    }
}
