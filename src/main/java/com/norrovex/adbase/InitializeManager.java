package com.norrovex.adbase;

import android.content.Context;
import android.content.res.Configuration;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADSPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告初始化配置: filled by the ad host at its start, read by the vendor loaders.
 */
public class InitializeManager {

    /**
     * Eager singleton: the host and every loader share the same state.
     */
    private static final InitializeManager INSTANCE = new InitializeManager();

    private Context context;

    private final Map<ADVendorType, String> appIds = new HashMap<>();

    /**
     * Keyed by vendor and type joined with "/"; setting the same pair again replaces the size.
     */
    private final Map<String, int[]> typeWH = new HashMap<>();

    public static InitializeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The host's start: its context, whose orientation and stored stratified config the loaders
     * read; the app ids and sizes set before stay.
     */
    public void init(Context context) {
        // Keeps the application context, so the singleton never holds the activity alive.
        this.context = context.getApplicationContext();
    }

    public void setAppId(ADVendorType vendor, String appId) {
        appIds.put(vendor, appId);
    }

    public String getAppId(ADVendorType vendor) {
        return appIds.get(vendor);
    }

    public void setADTypeWH(ADVendorType vendor, ADType type, int width, int height) {
        typeWH.put(vendor + "/" + type, new int[]{width, height});
    }

    /**
     * @return {width, height}, or null when the host set no size for that vendor and type
     */
    public int[] getADTypeWH(ADVendorType vendor, ADType type) {
        return typeWH.get(vendor + "/" + type);
    }

    /**
     * @return the stratified config stored under "stratified_ad_config", or null
     */
    public ADStratifiedModel getADStratifiedModel() {
        // Read from preferences again on each call. Throws NullPointerException when init has not
        // been called.
        return ADSPUtils.getInstance(context).getObject("stratified_ad_config", ADStratifiedModel.class);
    }

    public boolean isScreenVertical() {
        // Any orientation other than landscape, including an undefined one, counts as vertical.
        // Needs init first.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
