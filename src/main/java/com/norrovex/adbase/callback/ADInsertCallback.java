/*
 * Callbacks for an insert ad: done, failed with a code, or a log entry.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.LogEntry;

public interface ADInsertCallback {

    void onSuccess();

    void onError(int code, String msg);

    void printLog(LogEntry entry);
}
