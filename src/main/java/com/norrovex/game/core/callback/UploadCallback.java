package com.norrovex.game.core.callback;

/**
 * 上传结果回调
 */
public interface UploadCallback {

    /**
     * @param body the server's answer (JSON)
     */
    void onSuccess(String body);

    /**
     * code is the HTTP status, or -1 when no answer came.
     */
    void onFail(int code, String msg);
}
