/*
 * Carries a picker result: caller-supplied extra data plus the chosen local paths and content
 * Uris. It is serializable, and Gson annotations map each field to a JSON key.
 */
package com.soldalin.gallery.event;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryEvent implements Serializable {
    @SerializedName("extraData")
    public String extraData;

    /**
     * 返回本地资源路径
     */
    @SerializedName("selectedPaths")
    public ArrayList<String> selectedPaths;

    @SerializedName("selectedUris")
    public ArrayList<Uri> selectedUris;

    public GalleryEvent(String extraData, ArrayList<String> selectedPaths, ArrayList<Uri> selectedUris) {
        this.extraData = extraData;
        this.selectedPaths = selectedPaths;
        this.selectedUris = selectedUris;
    }

    /**
     * Looks only at selectedPaths, so an event that has Uris but no paths still reports empty.
     */
    public boolean isDataEmpty() {
        return selectedPaths == null || selectedPaths.isEmpty();
    }
}
