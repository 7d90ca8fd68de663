package com.norrovex.adbase.model;

/**
 * 分层配置, stored by the host under "stratified_ad_config".
 */
public class ADStratifiedModel {

    /**
     * 1: confirm downloads from the splash with a dialog
     */
    public int openSplashDialog;

    /**
     * 1: the GDT dialog ad gets a close button
     */
    public int showGdtDialogCloseBtn;

    /**
     * 轮播的时间间隔（秒）
     */
    public int dialogSlideTime;

    /**
     * Only exactly 1 turns this on. A field missing from the JSON stays 0, which means off.
     */
    public boolean isOpenSplashDialog() {
        return openSplashDialog == 1;
    }
}
