package com.norrovex.adbase.model;

import com.norrovex.adbase.type.ADVendorType;

/**
 * A shown or cached ad, handed back to the loader's recycleAD.
 */
public class ADEntry {

    /**
     * Typed as Object so that any vendor's ad view fits.
     */
    private final Object adView;

    public ADEntry(ADVendorType vendor, Object adView) {
        this.adView = adView;
    }

    public Object getAdView() {
        return adView;
    }
}
