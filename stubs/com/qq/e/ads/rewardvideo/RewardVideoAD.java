/*
 * Stand-in for the GDT ad SDK (com.qq.e.*), an ad service that is not served here: only the members
 * this project calls. See NativeExpressAD.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {

    /**
     * A cached video can be shown for this long; showing it later answers onError.
     */
    public static final long EXPIRE_MS = 30 * 60 * 1000;

    private final String posId;

    private final RewardVideoADListener listener;

    private long cachedAt;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        NativeExpressAD.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(AdError.NO_POS_ID, "position id is empty"));
                return;
            }
            listener.onADLoad();
            cachedAt = SystemClock.elapsedRealtime();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        NativeExpressAD.MAIN.post(() -> {
            // Unloaded, cachedAt is 0: the age runs from boot, mostly past expiry.
            if (SystemClock.elapsedRealtime() - cachedAt > EXPIRE_MS) {
                listener.onError(new AdError(AdError.VIDEO_EXPIRED, "video expired"));
                return;
            }
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(Collections.singletonMap("transId", posId));
            listener.onADClose();
        });
    }

    /**
     * The activity is ignored.
     */
    public void showAD(Activity activity) {
        showAD();
    }
}
