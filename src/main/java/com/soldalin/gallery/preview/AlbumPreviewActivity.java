/*
 * Shows the photos of the album passed in the intent in a ViewPager, starting at the tapped photo,
 * and lets the user pick or unpick the page in view. mItems is filled from the album cursor and
 * backs both the pager adapter and every current-photo lookup. toggleCurrent changes the
 * selection. updateViews mirrors it on the check box and the apply label after each page change,
 * load and toggle. finishWith hands the selection back with a flag telling apply from back.
 */
package com.soldalin.gallery.preview;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soldalin.gallery.R;
import com.soldalin.gallery.collection.AlbumMediaCollection;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.widget.CheckView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览: pages through the album's photos from the tapped one; the photo shown can be picked or
 * unpicked. Apply returns the selection to be sent, back returns it to the grid.
 */
public class AlbumPreviewActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_ITEM = "extra_item";
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";

    private final List<PhotoInfo> mItems = new ArrayList<>();

    private SelectedItemCollection mSelectedCollection;

    private AlbumMediaCollection mAlbumMediaCollection;

    private ViewPager mPager;

    private CheckView mCheckView;

    private TextView mApply;

    private View mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        mSelectedCollection = new SelectedItemCollection(this);
        // Saved state wins over the intent bundle, so a recreated activity keeps the picks made
        // here instead of reverting to the selection it was opened with.
        mSelectedCollection.onCreate(savedInstanceState != null ? savedInstanceState : getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));

        mPager = findViewById(R.id.pager);
        mCheckView = findViewById(R.id.checkView);
        mApply = findViewById(R.id.tvApply);
        mBottomBar = findViewById(R.id.bottomBar);
        mCheckView.setCountable(GalleryConfig.getInstance().countable);
        // With this behavior only the page in view is resumed; pages are made on demand from
        // mItems by position.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return PreviewItemFragment.newInstance(mItems.get(position));
            }

            @Override
            public int getCount() {
                return mItems.size();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        mCheckView.setOnClickListener(v -> toggleCurrent());
        mApply.setOnClickListener(v -> finishWith(true));

        FolderInfo album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        PhotoInfo item = getIntent().getParcelableExtra(EXTRA_ITEM);
        mAlbumMediaCollection = new AlbumMediaCollection(this);
        mAlbumMediaCollection.load(album, true, new AlbumMediaCollection.AlbumMediaCallbacks() {
            @Override
            public void onAlbumMediaLoad(Cursor cursor) {
                // An empty list marks the first delivery; later reloads refill the list but leave
                // the pager on the page the user is viewing.
                boolean first = mItems.isEmpty();
                mItems.clear();
                // Rewinds first so every row is read even if the cursor was already moved.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    mItems.add(PhotoInfo.valueOf(cursor));
                }
                // The pager's count comes straight from mItems, so it is notified right after the
                // refill and before it is moved.
                mPager.getAdapter().notifyDataSetChanged();
                if (first) {
                    // indexOf gives -1 when the tapped photo is not in the list, and Math.max
                    // turns that into page 0; false skips the scroll animation.
                    mPager.setCurrentItem(Math.max(0, mItems.indexOf(item)), false);
                }
                updateViews();
            }

            @Override
            public void onAlbumMediaReset() {
            }
        });
        // Runs before any data arrives so the apply label shows the starting count at once; with
        // mItems still empty it stops after the label.
        updateViews();
    }

    private void toggleCurrent() {
        if (mItems.isEmpty()) {
            return;
        }
        PhotoInfo current = mItems.get(mPager.getCurrentItem());
        // A picked photo is always removed. An unpicked one is added only if assertAddSelection
        // allows it, so a refused add changes nothing but still refreshes the views.
        if (mSelectedCollection.isSelected(current)) {
            mSelectedCollection.remove(current);
        } else if (mSelectedCollection.assertAddSelection(this, current)) {
            mSelectedCollection.add(current);
        }
        updateViews();
    }

    private void updateViews() {
        mApply.setText(getString(R.string.gallery_finish, mSelectedCollection.count(), GalleryConfig.getInstance().maxNum));
        if (mItems.isEmpty()) {
            return;
        }
        PhotoInfo current = mItems.get(mPager.getCurrentItem());
        if (GalleryConfig.getInstance().countable) {
            // The box shows a number unless the value equals CheckView.UNCHECKED.
            mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(current));
        } else {
            mCheckView.setChecked(mSelectedCollection.isSelected(current));
        }
        // A picked photo stays tappable so it can be unpicked; an unpicked one is disabled once
        // the maximum is reached.
        mCheckView.setEnabled(mSelectedCollection.isSelected(current) || !mSelectedCollection.maxSelectableReached());
    }

    /**
     * A tap on the photo shows or hides the bottom bar.
     */
    @Override
    public void onClick() {
        mBottomBar.setVisibility(mBottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    /**
     * Both paths report RESULT_OK, so only the apply extra tells apply from back. The selection
     * goes out in the same form as the saved instance state.
     */
    private void finishWith(boolean apply) {
        Bundle result = new Bundle();
        mSelectedCollection.onSaveInstanceState(result);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_BUNDLE, result).putExtra(EXTRA_RESULT_APPLY, apply));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSelectedCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mAlbumMediaCollection.onDestroy();
        super.onDestroy();
    }
}
