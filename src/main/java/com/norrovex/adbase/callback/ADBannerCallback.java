package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.LogEntry;

/**
 * Serves the banner and dialog kinds alike.
 */
public interface ADBannerCallback {

    /**
     * @param width  the shown ad's width, 0 for a preload
     * @param height the shown ad's height, 0 for a preload
     */
    void onSuccess(ADEntry entry, int width, int height);

    void onError(int code, String msg);

    void printLog(LogEntry entry);

    void onClickClose();
}
