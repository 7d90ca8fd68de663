package com.soldalin.gallery.collection;

import android.content.Context;
import android.os.Bundle;

import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.widget.CheckView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 已选择的集合: the picked items in the order they were picked, up to GalleryConfig.maxNum.
 */
public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";

    /**
     * LinkedHashSet keeps pick order for the shown numbers and ignores a second add of an equal
     * item, as PhotoInfo's equals decides.
     */
    private LinkedHashSet<PhotoInfo> mItems = new LinkedHashSet<>();

    public SelectedItemCollection(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
        // A fresh set on each create, so nothing of an earlier page survives unless restored from
        // the saved state.
        mItems = new LinkedHashSet<>();
        if (savedInstanceState != null) {
            overwrite(savedInstanceState.getParcelableArrayList(STATE_SELECTION));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Copied into an ArrayList for the Bundle, in pick order.
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
    }

    /**
     * Replaces the selection; null leaves it empty.
     */
    public void overwrite(ArrayList<PhotoInfo> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public List<PhotoInfo> asList() {
        return new ArrayList<>(mItems);
    }

    public int count() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public void clear() {
        mItems.clear();
    }

    public boolean add(PhotoInfo item) {
        return mItems.add(item);
    }

    public boolean remove(PhotoInfo item) {
        return mItems.remove(item);
    }

    public boolean isSelected(PhotoInfo item) {
        return mItems.contains(item);
    }

    /**
     * @return the item's number in the selection (from 1), or CheckView.UNCHECKED when not picked
     */
    public int checkedNumOf(PhotoInfo item) {
        // Linear in the selection size; with 3 picks, the second one has index 1 and shows number
        // 2.
        int index = new ArrayList<>(mItems).indexOf(item);
        return index == -1 ? CheckView.UNCHECKED : index + 1;
    }

    public boolean maxSelectableReached() {
        // maxNum is read on every call, so a change applies at once; at 0 nothing can be added.
        return mItems.size() >= GalleryConfig.getInstance().maxNum;
    }

    /**
     * @return whether the item may join the selection: not past the maximum
     */
    public boolean assertAddSelection(Context context, PhotoInfo item) {
        return item != null && !maxSelectableReached();
    }

    /**
     * @return whether the item may become the single choice
     */
    public boolean assertSingleSelection(Context context, PhotoInfo item) {
        return item != null;
    }
}
