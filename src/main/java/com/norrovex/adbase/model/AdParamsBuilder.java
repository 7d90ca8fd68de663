package com.norrovex.adbase.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrovex.adbase.type.ADType;

import java.lang.ref.WeakReference;

/**
 * One ad request of the host: its type, where it shows, its size (0: the configured size) and
 * the vendor entry it came from.
 */
public class AdParamsBuilder {

    private final ADType adType;

    /**
     * Held weakly so a pending request does not keep the activity alive. get() returns null until
     * one is set, and again after the activity is collected.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private WeakReference<ViewGroup> containerRef = new WeakReference<>(null);

    /**
     * 0, the default, means the size set with InitializeManager.setADTypeWH.
     */
    private int width;

    private int height;

    /**
     * Starts as an entry with no style, so getAdVendorEntry() is non-null unless it is set to
     * null.
     */
    private AdVendorEntry adVendorEntry = new AdVendorEntry(null);

    private boolean cachedAbort;

    public AdParamsBuilder(ADType adType) {
        this.adType = adType;
    }

    public AdParamsBuilder setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    public AdParamsBuilder setContainer(ViewGroup container) {
        containerRef = new WeakReference<>(container);
        return this;
    }

    /**
     * Setting both to 0 goes back to the configured size.
     */
    public AdParamsBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public AdParamsBuilder setAdVendorEntry(AdVendorEntry entry) {
        adVendorEntry = entry;
        return this;
    }

    public ADType getAdType() {
        return adType;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public WeakReference<ViewGroup> getContainerRef() {
        return containerRef;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public AdVendorEntry getAdVendorEntry() {
        return adVendorEntry;
    }

    /**
     * Set while the host's abortAD decides on a loaded video.
     */
    public void setCachedAbort(boolean cachedAbort) {
        this.cachedAbort = cachedAbort;
    }

    /**
     * True while abortAD is asked about a video that is loaded and cached.
     */
    public boolean isCachedAbort() {
        return cachedAbort;
    }
}
