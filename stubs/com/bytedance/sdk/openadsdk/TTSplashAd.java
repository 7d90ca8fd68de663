/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not served here:
 * only the members this project calls. See TTAdNative.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a fixed block where the CSJ SDK shows an ad creative it fetched; after the view is
 * attached, it reports onAdShow, then counts down once per second from COUNTDOWN_SECONDS and ends
 * only once, with onAdSkip on a skip tap or onAdTimeOver at zero.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public static final int COUNTDOWN_SECONDS = 3;

    private final FrameLayout view;

    private final TextView skip;

    private AdInteractionListener listener;

    private int remaining = COUNTDOWN_SECONDS;

    private boolean ended;

    TTSplashAd(Context context) {
        // a plain blue block, with a red skip button that counts down
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
        skip = new TextView(context);
        skip.setTag("skip");
        skip.setText(String.valueOf(remaining));
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        skip.setPadding(8, 4, 8, 4);
        skip.setOnClickListener(v -> end(true));
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TTAdNative.MAIN.post(() -> listener.onAdShow(view, 1));
                TTAdNative.MAIN.postDelayed(TTSplashAd.this::tick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void tick() {
        if (ended) {
            return;
        }
        remaining--;
        skip.setText(String.valueOf(remaining));
        if (remaining <= 0) {
            end(false);
        } else {
            TTAdNative.MAIN.postDelayed(this::tick, 1000);
        }
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
