package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;

public interface ADVideoCallback {

    /**
     * @param reward whether the video earned its reward (false after a preload: cached)
     */
    void onSuccess(boolean reward);

    /**
     * 加载完成时，由调用者决定是否放弃展示
     */
    boolean abortAD(AdParamsBuilder builder);

    void onError(int code, String msg);

    void printLog(LogEntry entry);
}
