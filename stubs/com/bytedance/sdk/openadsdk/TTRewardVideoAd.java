/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not served here:
 * only the members this project calls. See TTAdNative.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the video through on the main looper: shown, completed, rewarded, closed.
     */
    public void showRewardVideoAd(Activity activity) {
        // Activity ignored; all callbacks fire at once, reward always verified.
        TTAdNative.MAIN.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, null);
            listener.onAdClose();
        });
    }
}
