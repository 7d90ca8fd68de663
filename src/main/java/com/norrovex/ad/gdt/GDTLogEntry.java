/*
 * Builds log entries for the GDT loader, each tagged with the vendor's name and the ad position
 * id. The failure entries also carry the error code and message.
 */
package com.norrovex.ad.gdt;

import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;

/**
 * The GDT loader's log entries, for the callbacks' printLog.
 */
public class GDTLogEntry {

    /**
     * Shared start of every factory below: sets the key, vendor and position id.
     */
    private static LogEntry of(LogKey key, String posId) {
        return LogEntry.newInstance(key, ADVendorType.GDT.getVendor()).setPosId(posId);
    }

    /**
     * Code and message are set together; `LogEntry.toString` prints the code only when a message
     * is present.
     */
    public static LogEntry showError(String posId, int code, String msg) {
        return of(LogKey.SHOW_FAIL, posId).setCode(code).setMsg(msg);
    }

    public static LogEntry showSuccess(String posId) {
        return of(LogKey.SHOW_SUCCESS, posId);
    }

    public static LogEntry click(String posId) {
        return of(LogKey.CLICK_AD, posId);
    }

    public static LogEntry cacheError(String posId, int code, String msg) {
        return of(LogKey.CACHE_AD_FAIL, posId).setCode(code).setMsg(msg);
    }

    public static LogEntry cacheSuccess(String posId) {
        return of(LogKey.CACHE_AD_SUC, posId);
    }
}
