/*
 * Stand-in for the GDT ad SDK (com.qq.e.*), an ad service that is not served here: only the members
 * this project calls. See NativeExpressAD.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final Activity activity;

    private final String posId;

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is ignored here, while the GDT SDK applies its auto-play and mute settings to
     * video interstitials.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    /**
     * Any non-empty position id gets an ad here, answered with onADReceive then onVideoCached,
     * while the GDT SDK requests one over the network and can answer onNoAD for other reasons.
     */
    public void loadAD() {
        NativeExpressAD.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(AdError.NO_POS_ID, "position id is empty"));
                return;
            }
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    /**
     * A full-screen dialog over the activity; over a finishing activity it fails to render.
     */
    public void showFullScreenAD(Activity activity) {
        if (activity.isFinishing()) {
            listener.onRenderFail();
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView(dialog::dismiss));
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
        shown();
    }

    /**
     * A popup window over the activity; over a finishing activity it fails to render.
     */
    public void showAsPopupWindow(Activity activity) {
        if (activity.isFinishing()) {
            listener.onRenderFail();
            return;
        }
        PopupWindow popup = new PopupWindow(600, 600);
        popup.setContentView(adView(popup::dismiss));
        popup.setOnDismissListener(listener::onADClosed);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        shown();
    }

    private View adView(Runnable close) {
        // a plain green block, with an amber close button
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        view.setOnClickListener(v -> listener.onADClicked());
        TextView closeView = new TextView(activity);
        closeView.setTag("close");
        closeView.setText("Close");
        closeView.setTextColor(Color.BLACK);
        closeView.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        closeView.setPadding(8, 4, 8, 4);
        closeView.setOnClickListener(v -> close.run());
        view.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    private void shown() {
        listener.onRenderSuccess();
        listener.onADOpened();
        listener.onADExposure();
    }
}
