/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not served here:
 * only the members this project calls. See TTAdNative.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public static final int ERROR_RENDER = 107;

    private final Context context;

    private final int width;

    private final int height;

    private ExpressAdInteractionListener listener;

    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    private FrameLayout view;

    TTNativeExpressAd(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here, while the real SDK shows its dislike dialog over it; in this
     * stub a tap goes straight to onShow and then onSelected with no dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /**
     * The body is empty, so the interval is ignored and nothing rotates, while the real SDK uses
     * it to set how often a banner express ad rotates.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /**
     * Answers the listener later on the main looper, so it may be set after this call.
     */
    public void render() {
        TTAdNative.MAIN.post(() -> {
            if (width <= 0) {
                listener.onRenderFail(null, "express view size is zero", ERROR_RENDER);
                return;
            }
            // a plain blue block of the slot's size; an automatic height is the width at 6.4:1
            int shownHeight = height > 0 ? height : Math.round(width / 6.4f);
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, shownHeight));
            view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            view.setOnClickListener(v -> listener.onAdClicked(v, 1));
            TextView close = new TextView(context);
            close.setTag("dislike");
            close.setText("Dislike");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
            close.setPadding(8, 4, 8, 4);
            close.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "not interested", false);
                }
            });
            view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow(v, 1);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onRenderSuccess(view, width, shownHeight);
        });
    }

    /**
     * Shows the rendered ad in a dialog over the activity; closing it dismisses the ad.
     */
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view, view.getLayoutParams());
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        dialog.show();
    }

    /**
     * Releases the ad: its view leaves the screen.
     */
    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
