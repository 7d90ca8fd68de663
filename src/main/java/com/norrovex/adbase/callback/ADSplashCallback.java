package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.LogEntry;

/**
 * For splash loads; onSuccess marks the end of the splash, not its display.
 */
public interface ADSplashCallback {

    /**
     * The splash is done: skipped, timed out or dismissed.
     */
    void onSuccess();

    void onError(int code, String msg);

    void printLog(LogEntry entry);
}
