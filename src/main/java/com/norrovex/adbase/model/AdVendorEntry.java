package com.norrovex.adbase.model;

/**
 * The vendor's part of an ad request.
 */
public class AdVendorEntry {

    /**
     * "1": the dialog kinds show as an offer wall
     */
    private final String style;

    public AdVendorEntry(String style) {
        this.style = style;
    }

    /**
     * May be null; compare with "1".equals(style).
     */
    public String getStyle() {
        return style;
    }
}
