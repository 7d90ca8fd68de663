package com.norrovex.adbase.builder;

import android.content.Context;

import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * A vendor's ad loader, driven by the ad host.
 */
public interface IADTypeLoader {

    /**
     * The example calls this once for each loader, before that loader's loadAD.
     */
    void initSDK(Context context, ADSDKBuilder builder);

    /**
     * @param callback ADSplashCallback for splash, ADBannerCallback for the banner and dialog
     *                 kinds, ADVideoCallback for the video kinds, ADInsertCallback for the insert
     *                 kinds
     */
    <Callback> void loadAD(AdParamsBuilder builder, String vendorId, Callback callback);

    /**
     * Takes back an entry that a success callback handed out.
     */
    void recycleAD(ADEntry adEntry);
}
