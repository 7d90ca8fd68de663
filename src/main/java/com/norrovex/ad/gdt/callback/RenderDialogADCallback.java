package com.norrovex.ad.gdt.callback;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * What happens to a preloaded dialog ad once RENDER_DIALOG renders it.
 */
public interface RenderDialogADCallback {

    /**
     * Each event passes its view, so one receiver can tell several preloaded dialog ads apart.
     */
    void onRenderSuccess(NativeExpressADView adView);

    void onRenderFail(NativeExpressADView adView);

    void onClickAD(NativeExpressADView adView);

    void onADClose(NativeExpressADView adView);
}
