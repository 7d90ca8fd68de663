/*
 * Adapts the GDT ad SDK to the IADTypeLoader contract: initSDK stores the context and default
 * banner and dialog sizes, and loadAD sends each request by ADType to a private loader for that
 * format. Each loader builds an SDK ad object with an anonymous listener that turns SDK events
 * into the shared callback calls: printLog with a GDTLogEntry, then onError or onSuccess. Dialog
 * banners and reward videos can also run in two steps. A preload keeps its result in a field
 * (adPreloadViews, or rewardVideoAD guarded by isRewardCache), and a later render uses it or falls
 * back to a fresh load. The render's callback is parked in a field because the preload's listener
 * is the one that receives the later show, click and close events. View ads are placed with
 * addADToContainer and released through autoRecycleAD on failure or close, or through recycleAD by
 * the caller.
 */
package com.norrovex.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.norrovex.ad.gdt.callback.RenderDialogADCallback;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;
import java.util.Map;

import static com.norrovex.adbase.constant.ErrorCode.CODE_AD_NULL;
import static com.norrovex.adbase.constant.ErrorCode.CODE_NOT_SUPPORT;
import static com.norrovex.adbase.constant.ErrorCode.CODE_PARAMS_NULL;

/**
 * desc: 优量汇加载逻辑层
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class GDTLoaderImpl implements IADTypeLoader {

    // Log tag passed to every ADLog call in the loaders; initSDK logs without it.
    private static final String TAG = "STARRY-AD-GDT";
    // Set only by initSDK and used to build every SDK ad object except the interstitial, so
    // initSDK must run before any load.
    private Context mContext;
    // Held in a field so the listener's onADLoaded can reach the same splash object to attach the
    // download-confirm listener.
    private SplashAD splashAD;
    // Default banner size from InitializeManager, read as width at index 0 and height at index 1;
    // it stays null if initSDK fails, and loadAD then falls back to 0 for both.
    private int[] mBannerWH;
    // Default size for the dialog banner, preload dialog and render dialog types, read the same
    // way as mBannerWH.
    private int[] mDialogWH;
    // The preloaded reward video, which isRewardCache guards; a plain load keeps its own ad in
    // plainRewardVideoAD, so it can't replace the cached one.
    private RewardVideoAD rewardVideoAD;
    // Kept in a field because its listener's onVideoCached calls showAD on it; each plain load
    // replaces it.
    private RewardVideoAD plainRewardVideoAD;
    // Filled by preloadDialog's onADLoaded, then used once and set back to null by renderDialog,
    // so a second render without a new preload falls back to a fresh load.
    private List<NativeExpressADView> adPreloadViews;
    // True only between a preload's onVideoCached and the renderRewardVideo that shows it; a new
    // preload or a render resets it to false.
    private boolean isRewardCache;
    // Target for the render-time events that preloadDialog's listener forwards; renderDialog
    // replaces it before each render, and while it is null those events are dropped.
    private RenderDialogADCallback mRenderDialogADCallback;
    // Callback of the most recent renderRewardVideo; the preload listener sends show, click, close
    // and post-cache errors here rather than to the preload's own callback.
    private ADVideoCallback mRewardVideoCallback;
    // Held in a field so the listener's onADReceive can show the same interstitial that was
    // loaded.
    private UnifiedInterstitialAD unifiedInterstitialAD;

    // Vendor tag used by initSDK for config lookups and stored in every ADEntry handed back
    // through onSuccess.
    private ADVendorType getADVendorType() {
        return ADVendorType.GDT;
    }

    // Any exception is caught and only logged, so a failed init leaves mBannerWH and mDialogWH
    // null and the loaders still run with size defaults of 0.
    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        mContext = context;
        try {
            ADVendorType gdt = getADVendorType();
            InitializeManager manager = InitializeManager.getInstance();
            ADSPUtils.getInstance(context).getObject("stratified_ad_config", ADStratifiedModel.class);
            String appId = manager.getAppId(gdt);
            // The SDK is initialised with the app id configured for this vendor before the size
            // defaults are read.
            GDTAdSdk.init(context, appId);
            MultiProcessFlag.setMultiProcess(true);
            mBannerWH = manager.getADTypeWH(gdt, ADType.BANNER);
            mDialogWH = manager.getADTypeWH(gdt, ADType.DIALOG_BANNER);
            ADLog.v("init GDT sdk succeed current version is = "
                    + SDKStatus.getIntegrationSDKVersion() + ", appId: " + appId);
        } catch (Exception e) {
            e.printStackTrace();
            ADLog.e("init GDT sdk Exception msg = " + MsgUtils.getError(e));
        }
    }

    // The generic callback is cast without a check to the interface that matches the ad type, so a
    // caller passing the wrong callback type gets a ClassCastException here. The activity comes
    // from a weak reference and may be null; only the insert-screen path checks it.
    @Override
    @SuppressWarnings("unchecked")
    public <Callback> void loadAD(AdParamsBuilder adParamsBuilder, String vendorId, Callback callback) {
        ADType adType = adParamsBuilder.getAdType();
        Activity activity = adParamsBuilder.getActivityRef().get();
        int width;
        int height;
        switch (adType) {
            case SPLASH:
                loadSplash(adParamsBuilder, vendorId, (ADSplashCallback) callback);
                break;
            case BANNER:
                // A width or height of 0 or less falls back to the configured default. For
                // example, width 0 with mBannerWH {720, 112} gives 720, while width 0 with
                // mBannerWH null or empty gives 0.
                width = adParamsBuilder.getWidth() <= 0
                        ? mBannerWH != null && mBannerWH.length != 0 ? mBannerWH[0] : 0
                        : adParamsBuilder.getWidth();
                height = adParamsBuilder.getHeight() <= 0
                        ? mBannerWH != null && mBannerWH.length != 0 ? mBannerWH[1] : 0
                        : adParamsBuilder.getHeight();
                loadBanner(vendorId, adParamsBuilder.getContainerRef().get(),
                        width, height, (ADBannerCallback) callback);
                break;
            case DIALOG_BANNER:
                width = adParamsBuilder.getWidth() <= 0
                        ? mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0
                        : adParamsBuilder.getWidth();
                height = adParamsBuilder.getHeight() <= 0
                        ? mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0
                        : adParamsBuilder.getHeight();
                loadDialogBanner(vendorId, adParamsBuilder.getContainerRef().get(),
                        width, height, (ADBannerCallback) callback);
                break;

            // A preload takes the dialog size but no container, because the view is only placed
            // later by renderDialog.
            case PRELOAD_DIALOG:
                width = adParamsBuilder.getWidth() <= 0
                        ? mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0
                        : adParamsBuilder.getWidth();
                height = adParamsBuilder.getHeight() <= 0
                        ? mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0
                        : adParamsBuilder.getHeight();
                preloadDialog(vendorId, width, height, (ADBannerCallback) callback);
                break;

            case RENDER_DIALOG:
                width = adParamsBuilder.getWidth() <= 0
                        ? mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0
                        : adParamsBuilder.getWidth();
                height = adParamsBuilder.getHeight() <= 0
                        ? mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0
                        : adParamsBuilder.getHeight();
                renderDialog(vendorId, adParamsBuilder.getContainerRef().get(),
                        width, height, (ADBannerCallback) callback);
                break;

            case REWARD_VIDEO:
                loadRewardVideo(adParamsBuilder, activity, vendorId, (ADVideoCallback) callback);
                break;

            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(adParamsBuilder, vendorId, (ADVideoCallback) callback);
                break;

            case RENDER_REWARD_VIDEO:
                renderRewardVideo(adParamsBuilder, activity, vendorId, (ADVideoCallback) callback);
                break;

            // INSERT_SCREEN and INSERT_POP share one loader, and the boolean picks a full-screen
            // load and show or a popup window.
            case INSERT_SCREEN:
                loadInsertScreen(vendorId, true, activity, (ADInsertCallback) callback);
                break;

            case INSERT_POP:
                loadInsertScreen(vendorId, false, activity, (ADInsertCallback) callback);
                break;

            // These banner types are refused with CODE_NOT_SUPPORT through onError, and the log
            // tells the caller to switch to another vendor.
            case OFFERWALL_BANNER:
            case RENDER_OFFERWALL_BANNER:
            case PRELOAD_OFFERWALL_BANNER:
                ((ADBannerCallback) callback).onError(CODE_NOT_SUPPORT, "not support");
                ADLog.e("this ad type not support , switch other vendor now.");
                break;
            // Any other type returns without calling the callback at all.
            default:
                break;
        }
    }

    /**
     * 加载开屏广告
     *
     * @param adParamsBuilder 广告构造参数
     * @param vendorId        供应商ID
     * @param callback        广告回调
     */
    private void loadSplash(AdParamsBuilder adParamsBuilder, String vendorId, ADSplashCallback callback) {
        // The container is held only weakly by the builder, so it may already be null here.
        ViewGroup container = adParamsBuilder.getContainerRef().get();
        // The stratified config is read once, before the listener is built, and the listener's
        // onADLoaded uses that same value.
        ADStratifiedModel adStratifiedModel = InitializeManager.getInstance().getADStratifiedModel();
        ADLog.d(TAG, "loadSplash id = " + vendorId);
        // A missing container is reported straight to the callback without a null check, so this
        // path requires a non-null callback.
        if (container == null) {
            ADLog.e(TAG, "loadSplash params error ！！！ container must be not null");
            callback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        // For a splash, success is reported when it is dismissed, not when it appears; exposure
        // only logs a show. The last constructor argument is passed to the SDK as is.
        splashAD = new SplashAD(mContext, vendorId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                ADLog.d(TAG, "loadSplash succeed id = " + vendorId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "loadSplash failed id = " + vendorId + ", code = "
                        + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (callback != null) {

                    callback.printLog(GDTLogEntry.showError(vendorId, error.getErrorCode(), error.getErrorMsg()));
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                ADLog.d(TAG, "loadSplash onADPresent()");
            }

            @Override
            public void onADClicked() {
                ADLog.d(TAG, "loadSplash onADClicked() id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(vendorId));
                }
            }

            @Override
            public void onADTick(long countTime) {
                ADLog.v(TAG, "loadSplash onADTick() countTime = " + countTime + "ms");
            }

            @Override
            public void onADExposure() {
                ADLog.d(TAG, "loadSplash succeed id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showSuccess(vendorId));
                }
            }

            @Override
            public void onADLoaded(long countTime) {
                ADLog.d(TAG, "loadSplash onADLoaded()");
                // The download-confirm dialog is attached only when the config turns it on, and it
                // is set on load, before the user can tap the ad.
                if (adStratifiedModel != null && adStratifiedModel.isOpenSplashDialog()) {
                    splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                }
            }
        }, 0);
        // Old children are removed first so the splash becomes the container's only content.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        splashAD.fetchAndShowIn(container);
    }

    /**
     * 加载Banner
     *
     * @param vendorId  供应商ID
     * @param container 承载广告的容器
     * @param width     宽度
     * @param height    高度
     * @param callback  广告回调
     */
    private void loadBanner(String vendorId, ViewGroup container, int width, int height, ADBannerCallback callback) {
        // Only the height takes part below, to choose layout params; the SDK is asked for a
        // full-width, auto-height ad.
        ADLog.d(TAG, "loadBanner id = " + vendorId + " width = " + width + ", height = " + height);
        // As in loadSplash, a null container fails at once through onError without a null check on
        // the callback.
        if (container == null) {
            ADLog.e(TAG, "loadBanner params error ！！！ container must be not null");
            callback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "loadBanner failed id = " + vendorId + ", code = " + error.getErrorCode()
                        + ", msg = " + error.getErrorMsg());
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, error.getErrorCode(), error.getErrorMsg()));
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
                // On failure the container is emptied, so a view left from an earlier ad is not
                // shown next to the error.
                autoRecycleAD(container);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // An empty result is reported as CODE_AD_NULL with the same log and error path as
                // a real SDK failure.
                if (adList == null || adList.isEmpty()) {
                    ADLog.e(TAG, "loadBanner failed id = " + vendorId + ", code = " + CODE_AD_NULL
                            + ", msg = ad is null");
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "ad is null"));
                        callback.onError(CODE_AD_NULL, "ad is null");
                    }
                    autoRecycleAD(container);
                    return;
                }
                // loadAD(1) asks for one ad, so only the first view is rendered. Success is not
                // reported here; it waits for onRenderSuccess.
                NativeExpressADView adView = adList.get(0);
                if (adView != null) {
                    adView.render();
                }
                ADLog.d(TAG, "loadBanner onADLoaded()");
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                ADLog.e(TAG, "loadBanner failed id = " + vendorId + ", code = " + CODE_AD_NULL
                        + ", msg = ad is null");
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "ad is null"));
                    callback.onError(CODE_AD_NULL, "ad is null");
                }
                // A render failure also destroys the failed view after the container is cleared.
                autoRecycleAD(container, adView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (adView == null) {
                    ADLog.e(TAG, "loadBanner ad is null");
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "ad is null"));
                        callback.onError(CODE_AD_NULL, "ad is null");
                    }
                    return;
                }
                // A height of 0 picks screen-width params at a 6.4:1 ratio from
                // getBannerLayoutParams; otherwise the params are null and addView uses the ad
                // view's own.
                ViewGroup.LayoutParams params = height == 0 ? getBannerLayoutParams() : null;
                addADToContainer(container, adView, params, false, callback);
                // Posting defers the report until the container has been laid out, so the width
                // and height sent to onSuccess are the measured size and not 0.
                container.post(() -> {
                    if (callback != null) {
                        ADLog.d(TAG, "loadBanner succeed id = " + vendorId + ", width = "
                                + container.getWidth() + ", height = " + container.getHeight());
                        callback.printLog(GDTLogEntry.showSuccess(vendorId));
                        callback.onSuccess(new ADEntry(getADVendorType(), adView),
                                container.getWidth(), container.getHeight());
                    }
                });
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADExposure()");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADClicked() id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(vendorId));
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADClosed() id = " + vendorId);
                // A plain banner's close clears and destroys its view but does not call
                // onClickClose, unlike the dialog banner.
                autoRecycleAD(container, adView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADLeftApplication()");
            }
        };
        // Autoplay is limited to Wi-Fi and muted, and download confirmation uses the SDK default.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), vendorId, adListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build());
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeExpressAD.loadAD(1);
    }

    /**
     * 加载弹窗Banner
     *
     * @param vendorId  供应商ID
     * @param container 承载广告的容器
     * @param width     宽度
     * @param height    高度
     * @param callback  广告回调
     */
    private void loadDialogBanner(String vendorId, ViewGroup container, int width, int height, ADBannerCallback callback) {
        // Same flow as loadBanner, but the SDK gets the exact width and height, the view can be
        // wrapped with a close button, and a close is reported to the callback.
        ADLog.d(TAG, "loadDialogBanner id = " + vendorId + " width = " + width + ", height = " + height);
        if (container == null) {
            ADLog.e(TAG, "loadDialogBanner params error ！！！ container must be not null");
            callback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "loadDialogBanner failed id = " + vendorId + ", code = " + error.getErrorCode()
                        + ", msg = " + error.getErrorMsg());
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, error.getErrorCode(), error.getErrorMsg()));
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
                autoRecycleAD(container);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList == null || adList.isEmpty()) {
                    ADLog.e(TAG, "loadDialogBanner failed id = " + vendorId + ", code = " + CODE_AD_NULL
                            + ", msg = ad is null");
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "ad is null"));
                        callback.onError(CODE_AD_NULL, "ad is null");
                    }
                    autoRecycleAD(container);
                    return;
                }
                NativeExpressADView adView = adList.get(0);
                if (adView != null) {
                    adView.render();
                }
                ADLog.d(TAG, "loadDialogBanner onADLoaded()");
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                ADLog.e(TAG, "loadDialogBanner failed id = " + vendorId + ", code = " + CODE_AD_NULL
                        + ", msg = ad is null");
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "ad is null"));
                    callback.onError(CODE_AD_NULL, "ad is null");
                }
                autoRecycleAD(container, adView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (adView == null) {
                    ADLog.e(TAG, "loadDialogBanner ad is null id");
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "ad is null"));
                        callback.onError(CODE_AD_NULL, "ad is null");
                    }
                    return;
                }
                ViewGroup.LayoutParams params = height == 0 ? getBannerLayoutParams() : null;
                // Passing isDialog as true lets addADToContainer add the close-button wrapper when
                // the config enables it.
                addADToContainer(container, adView, params, true, callback);
                container.post(() -> {
                    ADLog.d(TAG, "loadDialogBanner succeed id = " + vendorId + ", width = " + container.getWidth()
                            + ", height = " + container.getHeight());
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showSuccess(vendorId));
                        callback.onSuccess(new ADEntry(getADVendorType(), adView),
                                container.getWidth(), container.getHeight());
                    }
                });
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADExposure()");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADClicked() id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(vendorId));
                }
            }

            // The view is cleared and destroyed before onClickClose, so the callback sees an empty
            // container.
            @Override
            public void onADClosed(NativeExpressADView adView) {
                autoRecycleAD(container, adView);
                if (callback != null) {
                    callback.onClickClose();
                }
                ADLog.d(TAG, "loadDialogBanner onADClosed() id = " + vendorId);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADLeftApplication()");
            }
        };
        // The requested size goes to the SDK as is, so with no configured dialog size and no
        // explicit size both values are 0.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), vendorId, adListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build());
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeExpressAD.loadAD(1);
    }

    /**
     * 预缓存弹窗广告
     *
     * @param vendorId 厂商广告ID
     * @param width    广告宽度
     * @param height   广告高度
     * @param callback 广告回调
     */
    private void preloadDialog(String vendorId, int width, int height, ADBannerCallback callback) {
        // No container is needed because the loaded views are only stored here, and rendering
        // happens later in renderDialog.
        ADLog.d(TAG, "preloadDialog id = " + vendorId + " width = " + width + ", height = " + height);
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "preloadDialog failed id = " + vendorId + ", code = " + error.getErrorCode()
                        + ", msg = " + error.getErrorMsg());
                if (callback != null) {
                    // Failures here are logged as cache errors, not show errors, so the caller's
                    // logs keep preloads apart from display attempts.
                    callback.printLog(GDTLogEntry.cacheError(vendorId, error.getErrorCode(), error.getErrorMsg()));
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList == null || adList.isEmpty()) {
                    ADLog.e(TAG, "preloadDialog failed id = " + vendorId + ", code = " + CODE_AD_NULL
                            + ", ad is null");
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.cacheError(vendorId, CODE_AD_NULL, "ad is null"));
                        callback.onError(CODE_AD_NULL, "ad is null");
                    }
                    return;
                }
                // The whole list is stored, but renderDialog only uses its first view.
                adPreloadViews = adList;
                ADLog.d(TAG, "preloadDialog succeed id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.cacheSuccess(vendorId));
                    // The entry wraps the list rather than a single view, and the size is 0 by 0
                    // because nothing has been laid out yet.
                    callback.onSuccess(new ADEntry(getADVendorType(), adPreloadViews), 0, 0);
                }

            }

            // The render, click and close events below come during a later renderDialog, so they
            // go to whichever RenderDialogADCallback that render installed.
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                if (mRenderDialogADCallback != null) {
                    mRenderDialogADCallback.onRenderFail(adView);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (mRenderDialogADCallback != null) {
                    mRenderDialogADCallback.onRenderSuccess(adView);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onADExposure()");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (mRenderDialogADCallback != null) {
                    mRenderDialogADCallback.onClickAD(adView);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (mRenderDialogADCallback != null) {
                    mRenderDialogADCallback.onADClose(adView);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onADLeftApplication()");
            }
        };
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), vendorId, adListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build());
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeExpressAD.loadAD(1);
    }

    /**
     * 展示preloadDialog预缓存的弹窗广告,未预缓存时重新加载弹窗Banner
     *
     * @param vendorId  厂商广告ID
     * @param container 广告容器，不能为空
     * @param width     广告宽度
     * @param height    广告高度
     * @param callback  广告回调
     */
    private void renderDialog(String vendorId, ViewGroup container, int width, int height, ADBannerCallback callback) {
        // The container is required because a render places the stored view into it.
        ADLog.d(TAG, "renderDialog id = " + vendorId + " width = " + width + ", height = " + height);
        if (container == null) {
            ADLog.e(TAG, "renderDialog params error ！！！ container must be not null");
            callback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        // With no stored preload, this falls back to an immediate dialog banner load into the same
        // container with the same callback.
        if (adPreloadViews == null || adPreloadViews.isEmpty()) {
            ADLog.e(TAG, "renderDialog preload is null, reload new ad");
            loadDialogBanner(vendorId, container, width, height, callback);
            return;
        }
        // The callback is installed before render() so the render result, which arrives through
        // preloadDialog's listener, reaches this container and callback.
        mRenderDialogADCallback = new RenderDialogADCallback() {
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // The layout params are always null here, so the wrapper and the ad view use their
                // own sizes whatever the height is.
                addADToContainer(container, adView, null, true, callback);
                container.post(() -> {
                    ADLog.d(TAG, "renderDialog succeed id = " + vendorId + ", width = " + container.getWidth()
                            + ", height = " + container.getHeight());
                    if (callback != null) {
                        callback.printLog(GDTLogEntry.showSuccess(vendorId));
                        callback.onSuccess(new ADEntry(getADVendorType(), adView), container.getWidth(),
                                container.getHeight());
                    }
                });
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                ADLog.e(TAG, "renderDialog failed id = " + vendorId + ", code = " + CODE_AD_NULL
                        + ", msg = ad is null");
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "ad is null"));
                    callback.onError(CODE_AD_NULL, "ad is null");
                }
                // A failed render empties the container and destroys the view, matching
                // loadDialogBanner's failure path.
                autoRecycleAD(container, adView);
            }

            @Override
            public void onClickAD(NativeExpressADView adView) {
                ADLog.d(TAG, "renderDialog onADClicked() id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(vendorId));
                }
            }

            @Override
            public void onADClose(NativeExpressADView adView) {
                ADLog.d(TAG, "renderDialog onADClosed()");
                if (callback != null) {
                    callback.onClickClose();
                }
            }
        };
        // Only the first preloaded view is rendered; afterwards the stored list is cleared and
        // dropped, so each preload serves one render.
        NativeExpressADView adView = adPreloadViews.get(0);
        adView.render();
        if (adPreloadViews != null) {
            adPreloadViews.clear();
            adPreloadViews = null;
        }
    }


    /**
     * 加载激励视频
     *
     * @param adParamsBuilder 广告构造参数
     * @param activity        Activity上下文
     * @param vendorId        供应商ID
     * @param callback        广告回调
     */
    private void loadRewardVideo(AdParamsBuilder adParamsBuilder, Activity activity, String vendorId, ADVideoCallback callback) {
        // The ad is loaded and then shown as soon as its video is cached, unless the callback
        // aborts it.
        ADLog.d(TAG, "loadRewardVideo id = " + vendorId + " , style = " + adParamsBuilder.getAdVendorEntry().getStyle());
        plainRewardVideoAD = new RewardVideoAD(mContext, vendorId, new RewardVideoADListener() {
            // Set by either onReward or onVideoComplete and passed to onSuccess on close, so the
            // user counts as rewarded if either event fired.
            private boolean canReward = false;

            @Override
            public void onADLoad() {
                ADLog.d(TAG, "loadRewardVideo onADLoad()");
            }

            @Override
            public void onVideoCached() {
                ADLog.d(TAG, "loadRewardVideo onVideoCached()");
                // The cached-abort flag is raised before asking abortAD, so the callback can tell
                // this question comes at the cached stage. If it aborts, the flag stays true, the
                // ad is never shown, and this listener reports nothing more.
                adParamsBuilder.setCachedAbort(true);
                boolean isAbort = callback.abortAD(adParamsBuilder);
                if (isAbort) {
                    ADLog.w(TAG, "loadRewardVideo abort = " + isAbort);
                    return;
                }
                // The flag is cleared before showing, so later checks of the builder see a normal
                // show.
                adParamsBuilder.setCachedAbort(false);
                plainRewardVideoAD.showAD();
            }

            @Override
            public void onADShow() {
                ADLog.d(TAG, "loadRewardVideo succeed id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showSuccess(vendorId));
                }
            }

            @Override
            public void onADExpose() {
                ADLog.d(TAG, "loadRewardVideo onADExpose()");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                canReward = true;
                ADLog.d(TAG, "loadRewardVideo onReward()");
            }

            @Override
            public void onADClick() {
                ADLog.d(TAG, "loadRewardVideo onADClick() id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(vendorId));
                }
            }

            @Override
            public void onVideoComplete() {
                canReward = true;
                ADLog.d(TAG, "loadRewardVideo onVideoComplete()");
            }

            @Override
            public void onADClose() {
                ADLog.d(TAG, "loadRewardVideo onADClose() reward = " + canReward + ", id = " + vendorId);
                if (callback != null) {
                    // The reward result is reported only on close; a user who closes early gets
                    // onSuccess(false).
                    callback.onSuccess(canReward);
                }

            }

            @Override
            public void onError(AdError error) {
                ADLog.e(TAG, "loadRewardVideo failed id = " + vendorId
                        + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, error.getErrorCode(), error.getErrorMsg()));
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }

            }
        });
        // Each call replaces plainRewardVideoAD, so the cached preload in rewardVideoAD is left
        // untouched.
        plainRewardVideoAD.loadAD();
    }


    /**
     * 预加载激励视频
     *
     * @param adParamsBuilder 广告构造参数
     * @param vendorId        供应商ID
     * @param callback        广告回调
     */
    private void preloadRewardVideo(AdParamsBuilder adParamsBuilder, String vendorId, ADVideoCallback callback) {
        ADLog.d(TAG, "preloadRewardVideo id = " + vendorId + " , style = " + adParamsBuilder.getAdVendorEntry().getStyle());
        // The flag is cleared before the new load, so a render that runs during loading falls back
        // to a plain load.
        isRewardCache = false;
        rewardVideoAD = new RewardVideoAD(mContext, vendorId, new RewardVideoADListener() {
            private boolean canReward = false;
            // Once cached, an error comes from showing the video, so it belongs to the render.
            private boolean cached = false;

            @Override
            public void onADLoad() {
                ADLog.d(TAG, "preloadRewardVideo onADLoad()");
            }

            @Override
            public void onVideoCached() {
                ADLog.d(TAG, "preloadRewardVideo onVideoCached()");
                // From here on, errors are treated as show errors and sent to the render's
                // callback instead of the preload's.
                cached = true;
                // Marks the preload as ready for renderRewardVideo.
                isRewardCache = true;
                if (callback != null) {
                    // onSuccess(false) tells the preload's caller the video is cached; it does not
                    // grant a reward.
                    callback.onSuccess(false);
                    callback.printLog(GDTLogEntry.cacheSuccess(vendorId));
                }
            }

            @Override
            public void onADShow() {
                ADLog.d(TAG, "preloadRewardVideo succeed id = " + vendorId);
                // Show, click and close go to mRewardVideoCallback, the callback of the render
                // that showed this ad, and are skipped if no render has set it.
                if (mRewardVideoCallback != null) {
                    mRewardVideoCallback.printLog(GDTLogEntry.showSuccess(vendorId));
                }

            }

            @Override
            public void onADExpose() {
                ADLog.d(TAG, "preloadRewardVideo onADExpose()");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                canReward = true;
                ADLog.d(TAG, "preloadRewardVideo onReward()");
            }

            @Override
            public void onADClick() {
                ADLog.d(TAG, "preloadRewardVideo onADClick() id = " + vendorId);
                if (mRewardVideoCallback != null) {
                    mRewardVideoCallback.printLog(GDTLogEntry.click(vendorId));
                }
            }

            @Override
            public void onVideoComplete() {
                canReward = true;
                ADLog.d(TAG, "preloadRewardVideo onVideoComplete()");
            }

            @Override
            public void onADClose() {
                ADLog.d(TAG, "preloadRewardVideo onADClose() reward = " + canReward + ", id = " + vendorId);
                if (mRewardVideoCallback != null) {

                    // Same reward rule as the plain load: true if onReward or onVideoComplete
                    // fired.
                    mRewardVideoCallback.onSuccess(canReward);
                }

            }

            @Override
            public void onError(AdError error) {
                ADLog.e(TAG, "preloadRewardVideo failed id = " + vendorId + ", code = "
                        + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                // Before caching, the error belongs to the preload and goes to its callback as a
                // cache error; after caching, it goes to the render's callback as a show error.
                ADVideoCallback target = cached ? mRewardVideoCallback : callback;
                if (target != null) {
                    target.printLog(cached ? GDTLogEntry.showError(vendorId, error.getErrorCode(), error.getErrorMsg())
                            : GDTLogEntry.cacheError(vendorId, error.getErrorCode(), error.getErrorMsg()));
                    target.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * 渲染预加载激励视频
     *
     * @param adParamsBuilder 广告构造参数
     * @param activity        Activity上下文
     * @param vendorId        供应商ID
     * @param callback        广告回调
     */
    private void renderRewardVideo(AdParamsBuilder adParamsBuilder, Activity activity, String vendorId, ADVideoCallback callback) {
        // Shows the cached preload if there is one, otherwise loads and shows a new video through
        // the plain path.
        ADLog.d(TAG, "renderRewardVideo id = " + vendorId + " , style = " + adParamsBuilder.getAdVendorEntry().getStyle());
        if (!isRewardCache || rewardVideoAD == null) {
            ADLog.w(TAG, "renderRewardVideo ad not cache, reload new ad.");
            // Clearing mRewardVideoCallback keeps a preload that is still loading from sending
            // events to a callback that has been handed to the plain load.
            isRewardCache = false;
            mRewardVideoCallback = null;
            loadRewardVideo(adParamsBuilder, activity, vendorId, callback);
            return;
        }
        // The callback must be set before showAD, because the show events arrive through the
        // preload's listener.
        mRewardVideoCallback = callback;
        rewardVideoAD.showAD(activity);
        // Cleared after showing so the same cached video is not shown twice; the next render
        // reloads unless a new preload has finished.
        isRewardCache = false;
    }

    /**
     * 加载插屏广告
     *
     * @param vendorId     供应商ID
     * @param isFullScreen 是否能全屏显示
     * @param activity     Activity上下文，不能为空
     * @param callback     广告回调
     */
    private void loadInsertScreen(String vendorId, boolean isFullScreen, Activity activity, ADInsertCallback callback) {
        ADLog.d(TAG, "loadInsertScreen is fullscreen = " + isFullScreen + ", GDT id = " + vendorId);
        // A null activity is reported through onError without a null check on the callback.
        if (activity == null) {
            callback.onError(CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadInsertScreen params error ！！！ activity must be not null");
            return;
        }
        // The interstitial is built with the activity, not mContext, and its listener shows the ad
        // as soon as it arrives.
        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, vendorId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The show method must match the load method chosen below: full screen with
                // loadFullScreenAD, popup with loadAD.
                if (isFullScreen) {
                    unifiedInterstitialAD.showFullScreenAD(activity);
                } else {
                    unifiedInterstitialAD.showAsPopupWindow(activity);
                }
                ADLog.d(TAG, "loadInsertScreen onADReceive()");
            }

            @Override
            public void onVideoCached() {
                ADLog.d(TAG, "loadInsertScreen onVideoCached()");
            }

            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "loadInsertScreen failed id = " + vendorId + ", code = " + error.getErrorCode()
                        + ", msg = " + error.getErrorMsg());
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, error.getErrorCode(), error.getErrorMsg()));
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADOpened() {
                ADLog.d(TAG, "loadInsertScreen onADOpened()");
            }

            @Override
            public void onADExposure() {
                ADLog.d(TAG, "loadInsertScreen onADExposure() succeed id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showSuccess(vendorId));
                }
            }

            @Override
            public void onADClicked() {
                ADLog.d(TAG, "loadInsertScreen onADClicked() id = " + vendorId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.click(vendorId));
                }
            }

            @Override
            public void onADLeftApplication() {
                ADLog.d(TAG, "loadInsertScreen onADLeftApplication()");
            }

            @Override
            public void onADClosed() {
                ADLog.d(TAG, "loadInsertScreen onADClosed() id = " + vendorId);
                if (callback != null) {
                    // onSuccess is called only when the interstitial is closed, not on exposure.
                    callback.onSuccess();
                }
            }

            @Override
            public void onRenderSuccess() {
                ADLog.d(TAG, "loadInsertScreen onRenderSuccess()");
            }

            @Override
            public void onRenderFail() {
                ADLog.e(TAG, "loadInsertScreen failed id = " + vendorId + ", code = " + CODE_AD_NULL
                        + ", msg = render fail");
                if (callback != null) {
                    callback.printLog(GDTLogEntry.showError(vendorId, CODE_AD_NULL, "render fail"));
                    callback.onError(CODE_AD_NULL, "render fail");
                }
            }
        });
        // Unlike the banners, the interstitial plays video on any network with sound on.
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS).build());
        if (isFullScreen) {
            unifiedInterstitialAD.loadFullScreenAD();
        } else {
            unifiedInterstitialAD.loadAD();
        }
    }

    /**
     * 获取顶部或底部Banner测量比例
     */
    private ViewGroup.LayoutParams getBannerLayoutParams() {
        // Height is the screen width divided by 6.4 and rounded; for example, a 1080-pixel screen
        // gives 1080 / 6.4 = 168.75, so 169 pixels.
        int screenWidth = StarryUtils.getScreenWidth(mContext);
        return new ViewGroup.LayoutParams(screenWidth, Math.round(screenWidth / 6.4f));
    }

    /**
     * 把广告添加到容器
     */
    private void addADToContainer(ViewGroup container, View adView, ViewGroup.LayoutParams params,
                                  boolean isDialog, ADBannerCallback callback) {
        // Old children are removed so the new ad replaces any earlier one instead of stacking
        // under it.
        if (container == null) {
            return;
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        ADStratifiedModel adStratifiedModel = InitializeManager.getInstance().getADStratifiedModel();
        // The close-button wrapper is used only for dialog ads and only when the config's
        // showGdtDialogCloseBtn is exactly 1.
        if (isDialog && adStratifiedModel != null && adStratifiedModel.showGdtDialogCloseBtn == 1) {
            // The layout is inflated without attaching, so it can be added with or without the
            // given params.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_banner_parent, container, false);
            if (params == null) {
                container.addView(view);
            } else {
                container.addView(view, params);
            }
            ViewGroup rlContent = view.findViewById(R.id.rlContent);
            // The outer container is kept in its own variable because container is reassigned
            // below; the close button must empty the outer one to remove the wrapper too.
            ViewGroup parent = container;
            View btnClose = view.findViewById(R.id.closeBtn);
            btnClose.setOnClickListener(v -> {
                ADLog.w("user close ad");
                parent.removeAllViews();
                if (callback != null) {
                    callback.onClickClose();
                }

            });
            // From here on, the ad view goes into the wrapper's content area instead of the
            // container, and any params are applied to it there as well.
            container = rlContent;
        }
        if (params == null) {
            container.addView(adView);
        } else {
            container.addView(adView, params);
        }
    }

    // Clears the container without destroying any ad object.
    private void autoRecycleAD(ViewGroup container) {
        autoRecycleAD(container, null);
    }

    // Empties the container, then destroys the ad only when it is a NativeExpressADView; other
    // objects are only detached.
    private void autoRecycleAD(ViewGroup container, Object adObj) {
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }

        if (adObj == null) {
            return;
        }
        if (adObj instanceof NativeExpressADView) {
            ((NativeExpressADView) adObj).destroy();
        }
    }

    // Caller-facing release for entries returned through onSuccess. Only a single
    // NativeExpressADView is destroyed, so an entry that wraps the preload list is left unchanged.
    @Override
    public void recycleAD(ADEntry adEntry) {
        if (adEntry == null) {
            return;
        }
        Object obj = adEntry.getAdView();
        if (obj instanceof NativeExpressADView) {
            ((NativeExpressADView) obj).destroy();
            ADLog.d(TAG, "recycle gdt banner ad");
        }
    }
}
