/*
 * Stand-in for the GDT ad SDK (com.qq.e.*), an ad service that is not served here: only the members
 * this project calls. Every load answers later on the main looper, as the SDK does: an empty
 * position id with onNoAD, else with the ad. Express ads render a plain green block of the asked ADSize
 * (an automatic height is the width at 6.4:1; onRenderFail for a zero size); a tap on it is a click
 * and a tap on its close button, tagged "close", closes it. The splash counts down and is dismissed; reward videos and interstitials play through
 * when shown, an interstitial closing from its child tagged "close". A reward video shown more than 30 minutes after it was
 * cached has expired (onError); an interstitial shown over a finishing activity fails to render.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);
    }

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    private final ADSize size;

    private final String posId;

    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored in this stub.
     */
    public void setVideoOption(VideoOption option) {
    }

    /**
     * Ignored in this stub.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(int count) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(AdError.NO_POS_ID, "position id is empty"));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeExpressADView(context, size, listener));
            }
            listener.onADLoaded(ads);
        });
    }
}
