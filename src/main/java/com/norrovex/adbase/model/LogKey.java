/*
 * The kinds of ad events a `LogEntry` records: clicks, shows and caching.
 */
package com.norrovex.adbase.model;

public enum LogKey {
    CLICK_AD,
    SHOW_FAIL,
    SHOW_SUCCESS,
    CACHE_AD_FAIL,
    CACHE_AD_SUC
}
