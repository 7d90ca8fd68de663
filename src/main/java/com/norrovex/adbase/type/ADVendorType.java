/*
 * The ad vendors, each with the lowercase name that log entries record as their vendor.
 */
package com.norrovex.adbase.type;

public enum ADVendorType {
    GDT("gdt"),
    CSJ("csj");

    private final String vendor;

    ADVendorType(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }
}
