/*
 * Stand-in for the GDT ad SDK (com.qq.e.*), an ad service that is not served here: only the members
 * this project calls. See NativeExpressAD.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    public static final int COUNTDOWN_SECONDS = 5;

    private final Context context;

    private final String posId;

    private final SplashADListener listener;

    private DownloadConfirmListener downloadConfirmListener;

    private ViewGroup container;

    private TextView view;

    private int remaining = COUNTDOWN_SECONDS;

    /**
     * fetchDelay is ignored here.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    /**
     * Loads the splash and shows it in the container, later on the main looper; a tap on it is a
     * click, which asks the download-confirm listener (if set) before the app downloads.
     */
    public void fetchAndShowIn(ViewGroup container) {
        this.container = container;
        NativeExpressAD.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(AdError.NO_POS_ID, "position id is empty"));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            // a plain green block that shows the countdown
            view = new TextView(context);
            view.setText(String.valueOf(remaining));
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            view.setOnClickListener(v -> {
                listener.onADClicked();
                if (downloadConfirmListener != null) {
                    // Confirm and cancel do nothing; the context must be an Activity or this cast
                    // throws.
                    downloadConfirmListener.onDownloadConfirm((Activity) container.getContext(), 1, null, new DownloadConfirmCallBack() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
            container.addView(view);
            listener.onADPresent();
            listener.onADExposure();
            NativeExpressAD.MAIN.postDelayed(this::tick, 1000);
        });
    }

    private void tick() {
        remaining--;
        view.setText(String.valueOf(remaining));
        listener.onADTick(remaining * 1000L);
        if (remaining > 0) {
            NativeExpressAD.MAIN.postDelayed(this::tick, 1000);
        } else {
            container.removeView(view);
            listener.onADDismissed();
        }
    }
}
