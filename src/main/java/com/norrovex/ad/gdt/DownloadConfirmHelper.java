/*
 * Holds one shared listener that asks the user with a dialog before an ad download and passes the
 * answer to the ad SDK's callback.
 */
package com.norrovex.ad.gdt;

import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 下载确认: asks the user before an ad downloads an app.
 */
public class DownloadConfirmHelper {

    /**
     * Backing out or tapping outside also reports cancel, so the callback hears back either way.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, scenes, infoUrl, callBack) ->
            new AlertDialog.Builder(activity)
                    .setMessage("确定下载此应用?")
                    .setPositiveButton("下载", (dialog, which) -> callBack.onConfirm())
                    .setNegativeButton("取消", (dialog, which) -> callBack.onCancel())
                    .setOnCancelListener(dialog -> callBack.onCancel())
                    .show();
}
