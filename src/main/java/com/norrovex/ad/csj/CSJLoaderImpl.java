/*
 * Adapts one vendor ad SDK to IADTypeLoader: initSDK starts the SDK, creates the shared TTAdNative
 * and caches default sizes and orientation, and loadAD then routes each ADType to a private
 * loader. Banner, dialog and offer-wall loaders fetch express ads, attach the rendered view to the
 * caller's container and report the container's laid-out size; splash, reward and full-screen
 * loaders show themselves. Preload and render calls share instance fields: a preload stores the
 * fetched ad and the matching render consumes it, or loads afresh when nothing is stored. initSDK
 * has to run first, because every loader requests through the TTAdNative it creates.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.constant.ErrorCode;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;

/**
 * All request state lives in instance fields, so a preload and the render meant to use it must
 * reach the same loader instance. When several preloads of one kind are in flight, the last one to
 * finish overwrites the stored ad, because each success assigns the field directly.
 */
public class CSJLoaderImpl implements IADTypeLoader {

    /**
     * Tag passed to the ADLog calls inside the loaders; initSDK and the version gate log through
     * the untagged overloads instead.
     */
    private static final String TAG = "STARRY-AD-CSJ";

    /**
     * Share of the screen width used as the express width for offer-wall requests. If px2dp turns
     * the screen width into 360, then 360 * 0.7 = 252.0, and the int cast in the loaders keeps
     * 252.
     */
    private static final float DIALOG_PERCENT = 0.7f;

    /**
     * Set true only when preloadRewardVideo receives an ad, and set false both at the start of
     * every preload and when renderRewardVideo takes the stored ad. A render that arrives while a
     * newer preload is still loading therefore falls back to a fresh load instead of reusing the
     * previous ad.
     */
    private boolean isRewardCache = false;

    /**
     * Captured in initSDK after the version check; the offer-wall, splash and full-screen loaders
     * measure the screen through it, so they rely on initSDK having run.
     */
    private Context mContext ;

    /**
     * Created once in initSDK right after TTAdSdk.init is issued and handed out by getTTAdNative
     * to every loader. It stays null if initSDK returned early on an old Android version or threw
     * before this assignment.
     */
    private TTAdNative mTTAdNative;

    /**
     * Default width and height from InitializeManager, read once in initSDK. loadAD uses index 0
     * as width and index 1 as height whenever the builder's own value is zero or negative; a null
     * or empty array yields 0.
     */
    private int[] mBannerWH;
    /**
     * Shared by DIALOG_BANNER, PRELOAD_DIALOG, RENDER_DIALOG and the three offer-wall types.
     */
    private int[] mDialogWH;
    /**
     * Read only by the INSERT_POP branch of loadAD.
     */
    private int[] mInsertPopWH;

    /**
     * Preloaded express ads waiting for renderDialog and renderOfferWall. Each list is nulled
     * after a render, whether it succeeds or fails.
     */
    private List<TTNativeExpressAd> adPreloadViews;
    /**
     * Filled by preloadOfferWall and read by renderOfferWall, while adPreloadViews is filled by
     * preloadDialog and read by renderDialog. Each list may hold more than one ad, but only index
     * 0 is ever rendered.
     */
    private List<TTNativeExpressAd> adPreloadFeedViews;
    /**
     * Reward ad stored by the last successful preloadRewardVideo. It is replaced by each later
     * preload, and renderRewardVideo trusts it only while isRewardCache is true, so the flag and
     * not this reference decides whether a cached show happens.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * True until initSDK reads the real orientation; the reward and full-screen slots ask for
     * VERTICAL when true and HORIZONTAL when false.
     */
    private boolean isVertical = true;

    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        if (!isSupportSDKVersion()) {
            ADLog.e("init CSJ sdk failed: " + "Android 系统版本至少需要5.0");
            return;
        }
        this.mContext = context;
        try {
            // The app id is looked up in InitializeManager under this loader's vendor type; the
            // success and failure logs below both include it.
            ADVendorType type = getADVendorType();
            InitializeManager manager = InitializeManager.getInstance();
            String appId = manager.getAppId(type);
            // Only the debug flag comes from the caller's builder; every other option in this
            // config is the same for every app that uses this loader.
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)//落地页主题
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(builder.isDebug()) //测试阶段打开，可以通过日志排查问题
                    .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                    .supportMultiProcess(true)//是否支持多进程，true支持多进程
                    .build();
            // Both callbacks only log; no field records the outcome, so a failed init is visible
            // only in the log and the loaders below still run against the factory created next.
            TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    ADLog.v("init CSJ sdk succeed current version is = " + TTAdSdk.getAdManager().getSDKVersion()
                            + ", appId: " + appId);
                }

                @Override
                public void fail(int code, String msg) {
                    ADLog.e("init CSJ sdk failed appId: " + appId + ", code = " + code + ", msg = " + msg);
                }
            });
            // Runs immediately after init is issued, not from the success callback, so the factory
            // exists even when init later reports failure.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

            // Each size lookup is keyed by vendor and ad type; InitializeManager may return null
            // or an empty array, and loadAD then falls back to 0 for that dimension.
            mBannerWH = manager.getADTypeWH(type, ADType.BANNER);
            mDialogWH = manager.getADTypeWH(type, ADType.DIALOG_BANNER);
            mInsertPopWH = manager.getADTypeWH(type, ADType.INSERT_POP);
            // Read once here, so an orientation change after initSDK does not reach isVertical
            // until initSDK runs again.
            isVertical = manager.isScreenVertical();
        } catch (Exception e) {
            e.printStackTrace();
            ADLog.e("init CSJ sdk Exception msg = " + MsgUtils.getError(e));
        }
    }

    /**
     * Constant vendor tag stamped on every ADEntry and every LogEntry this loader produces.
     */
    private ADVendorType getADVendorType() {
        return ADVendorType.CSJ;
    }


    /**
     * Gate run at the start of loadAD. Since the callback's type is generic, it is tested against
     * the four known callback interfaces in this order and CODE_SDK_INIT_ERROR goes to the first
     * match. A callback of any other type, or null, receives nothing, but the load is still
     * refused by the false result.
     */
    private <Callback> boolean loadADSDKSupport(Callback callback) {
        //穿山甲至少支持5.0以上系统
        if (!isSupportSDKVersion()) {
            ADLog.e("加载穿山甲广告失败： 当前AndroidSDK版本小于5.0");
            if (callback instanceof ADSplashCallback) {
                ((ADSplashCallback) callback).onError(ErrorCode.CODE_SDK_INIT_ERROR, "android system sdk only support 5.0 and more");
            } else if (callback instanceof ADBannerCallback) {
                ((ADBannerCallback) callback).onError(ErrorCode.CODE_SDK_INIT_ERROR, "android system sdk only support 5.0 and more");
            } else if (callback instanceof ADVideoCallback) {
                ((ADVideoCallback) callback).onError(ErrorCode.CODE_SDK_INIT_ERROR, "android system sdk only support 5.0 and more");
            } else if (callback instanceof ADInsertCallback) {
                ((ADInsertCallback) callback).onError(ErrorCode.CODE_SDK_INIT_ERROR, "android system sdk only support 5.0 and more");
            }
            return false;
        }
        return true;
    }

    /**
     * True from API 21 (LOLLIPOP) upward; both initSDK and loadAD refuse to work below that level.
     */
    private boolean isSupportSDKVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Single entry point for every request. The callback is cast to the interface its ad type
     * expects, so passing the wrong interface for a type ends in a ClassCastException at the cast.
     * The size cases resolve width and height before calling the loader, and unknown types reach
     * the default branch without any callback.
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder builder,
                                  String posId, Callback callback) {
        if (!loadADSDKSupport(callback)) {
            return;
        }

        // adType selects the branch and thereby the callback interface: SPLASH needs
        // ADSplashCallback, banner, dialog and offer-wall types ADBannerCallback, reward types
        // ADVideoCallback, and insert types ADInsertCallback.
        ADType adType = builder.getAdType();
        // The Activity is read from the builder's reference before the switch, so one already
        // released arrives as null; loaders that check it report CODE_PARAMS_NULL.
        Activity activity = builder.getActivityRef().get();

        switch (adType) {
            case SPLASH:
                loadSplash(builder.getContainerRef().get(), posId, (ADSplashCallback) callback);
                break;
            case BANNER:
                // A positive caller size wins; otherwise the configured banner pair is used, and
                // with no pair the dimension becomes 0. For example builder width 0, height 90 and
                // mBannerWH {320, 50} resolve to 320 x 90, since only the width falls back.
                int width = builder.getWidth() <= 0 ? ((mBannerWH != null && mBannerWH.length != 0) ? mBannerWH[0] : 0 ) : builder.getWidth() ;
                int height = builder.getHeight() <= 0 ? ((mBannerWH != null && mBannerWH.length != 0) ? mBannerWH[1] : 0 ) : builder.getHeight();
                loadBanner(activity, builder,posId, width,
                        height,
                        builder.getContainerRef().get(),
                        (ADBannerCallback) callback
                );
                break;
            case DIALOG_BANNER:
                // Same rule as for banners, but with the dialog pair; every dialog and offer-wall
                // case below repeats it with that pair.
                int dw = builder.getWidth() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0 ) : builder.getWidth() ;
                int dh = builder.getHeight() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0 ) : builder.getHeight();
                loadDialogBanner(activity, builder,posId, dw,
                        dh,
                        builder.getContainerRef().get(),
                        (ADBannerCallback) callback
                );
                break;
            // A preload only fetches, so no Activity or container is passed; the builder goes
            // along for its style check.
            case PRELOAD_DIALOG:
                int pdw = builder.getWidth() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0 ) : builder.getWidth() ;
                int pdh = builder.getHeight() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0 ) : builder.getHeight();
                preloadDialog(builder,posId,
                        pdw,
                        pdh,
                        (ADBannerCallback) callback);
                break;
            // Consumes what PRELOAD_DIALOG stored, or loads directly when nothing usable is
            // stored.
            case RENDER_DIALOG:
                int rdw = builder.getWidth() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0 ) : builder.getWidth() ;
                int rdh = builder.getHeight() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0 ) : builder.getHeight();
                renderDialog(activity,
                        builder,
                        posId,
                        builder.getContainerRef().get(),
                        rdw,
                        rdh,
                        (ADBannerCallback) callback);
                break;
            case REWARD_VIDEO:
                // A direct load shows the video as soon as it arrives, unless the caller vetoes it
                // through abortAD.
                loadRewardVideo(builder, activity, posId, (ADVideoCallback) callback);
                break;
            // Only stores the ad for a later RENDER_REWARD_VIDEO; no Activity is needed yet.
            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(posId, (ADVideoCallback) callback);
                break;
            // Shows the stored ad when isRewardCache is set and behaves like REWARD_VIDEO
            // otherwise.
            case RENDER_REWARD_VIDEO:
                renderRewardVideo(activity, builder, posId, (ADVideoCallback) callback);
                break;
            // Needs no size from the builder, because the slot is sized to the whole screen inside
            // loadInsertScreen.
            case INSERT_SCREEN:
                loadInsertScreen(posId, activity, (ADInsertCallback) callback);
                break;
            case INSERT_POP:
                // The only case that reads mInsertPopWH; for example builder 0 x 0 and the pair
                // {300, 450} pass 300 x 450 to loadInsertPop.
                int iw = builder.getWidth() <= 0 ? ((mInsertPopWH != null && mInsertPopWH.length != 0) ? mInsertPopWH[0] : 0 ) : builder.getWidth() ;
                int ih = builder.getHeight() <= 0 ? ((mInsertPopWH != null && mInsertPopWH.length != 0) ? mInsertPopWH[1] : 0 ) : builder.getHeight();
                loadInsertPop(posId, activity,iw, ih, (ADInsertCallback) callback);
                break;
            // Offer-wall cases take the dialog size pair, which also matches the sizes that
            // style-1 dialog requests carry into the same offer-wall methods.
            case OFFERWALL_BANNER:
                int ow = builder.getWidth() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0 ) : builder.getWidth() ;
                int oh = builder.getHeight() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0 ) : builder.getHeight();
                loadOfferWall(activity,builder.getContainerRef().get(),posId,
                        ow,
                        oh, (ADBannerCallback) callback);
                break;
            case PRELOAD_OFFERWALL_BANNER:
                int pow = builder.getWidth() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0 ) : builder.getWidth() ;
                int poh = builder.getHeight() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0 ) : builder.getHeight();
                preloadOfferWall(posId,
                        pow,
                        poh, (ADBannerCallback) callback);
                break;
            case RENDER_OFFERWALL_BANNER:
                int row = builder.getWidth() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0 ) : builder.getWidth() ;
                int roh = builder.getHeight() <= 0 ? ((mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0 ) : builder.getHeight();
                renderOfferWall(activity,builder.getContainerRef().get(),posId,
                        row,
                        roh, (ADBannerCallback) callback);
                break;
            // Types this loader does not handle stop here; the callback is never called for them.
            default:
                break;
        }
    }

    /**
     * Shows the ad stored by preloadOfferWall. The Activity and container are checked first, then
     * a missing cache falls back to loadOfferWall with the same arguments. Otherwise both
     * listeners are attached before render(), so render results arrive through them: success
     * attaches the view and reports the container's laid-out size, failure reports the error and
     * destroys the ad, and a dislike removes and destroys it and reports onClickClose.
     */
    private void renderOfferWall(Activity activity,
                                 ViewGroup container, String posId,
                                 int width, int height, ADBannerCallback callback) {
        ADLog.d(TAG, "renderOfferWall id = " + posId + ", width = " + width + ", height = " + height);

        if (activity == null) {
            ADLog.e(TAG, "renderOfferWall params error !!! activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }

        if (container == null) {
            ADLog.e(TAG, "renderOfferWall error !!! container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }

        // Three cases count as no cache: never preloaded, a list already dropped after an earlier
        // render, or a list whose first slot is null.
        if (adPreloadFeedViews == null
                || adPreloadFeedViews.isEmpty()
                || adPreloadFeedViews.get(0) == null) {
            ADLog.e(TAG, "renderOfferWall preload is null, reload new ad");
            loadOfferWall(activity, container, posId,  width, height, callback);
            return;
        }

        // Only the first stored ad is used; preloadOfferWall asks the SDK for a count of 1.
        TTNativeExpressAd feedAd = adPreloadFeedViews.get(0);
        feedAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ADLog.d(TAG, "renderOfferWall onAdClicked() id = " + posId);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                            getADVendorType().getVendor())
                            .setPosId(posId));
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                ADLog.d(TAG, "renderOfferWall onAdShow()");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ADLog.e(TAG, "renderOfferWall failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
                // Empties the container and destroys the ad, so the failed ad cannot be attached
                // again later.
                autoRecycleAD(container,feedAd);
                // The destroyed ad leaves the preload list, so the next render loads anew.
                adPreloadFeedViews = null;
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The ad view becomes the container's only child, replacing whatever an earlier
                // render left there.
                addADToContainer(container, view);
                // Posted to the container's message queue so the size read inside runs after
                // addView, once the new child has had a chance to be laid out; the float width and
                // height given to onRenderSuccess are not what the caller receives.
                container.post(()->{
                    ADLog.d(TAG, "renderOfferWall succeed id = " + posId
                            + ", width = " + container.getWidth()
                            + " height = " + container.getHeight());
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                getADVendorType().getVendor())
                                .setPosId(posId));
                        // The ADEntry keeps the ad object so that recycleAD can destroy it when
                        // the caller is done.
                        callback.onSuccess(new ADEntry(getADVendorType(),
                                        feedAd),
                                container.getWidth(),
                                container.getHeight());
                    }
                } );
                // The preload list is dropped after the render. The next render then
                // has to preload again or fall back to a fresh load, and the same ad is never
                // attached twice.
                if (adPreloadFeedViews != null) {
                    adPreloadFeedViews.clear();
                    adPreloadFeedViews = null;
                }
            }
        });

        // The dislike callback is bound to the Activity checked at the top. Choosing a reason
        // removes and destroys the ad and then reports onClickClose; showing or cancelling the
        // dislike sheet only logs.
        feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                ADLog.d(TAG, "renderOfferWall onSelected() reason = "
                        + s + ", b = " + i + ", s = " + s);
                autoRecycleAD(container,feedAd);
                if (callback != null) {
                    callback.onClickClose();
                }
            }

            @Override
            public void onShow() {
                ADLog.d(TAG, "renderOfferWall onShow() ");
            }

            @Override
            public void onCancel() {
                ADLog.d(TAG, "renderOfferWall onCancel() ");
            }
        });
        // Starts rendering; the express listener above turns the outcome into onSuccess or
        // onError.
        feedAd.render();
    }

    /**
     * Fetches one express ad in PRELOAD mode and stores the whole returned list in
     * adPreloadFeedViews for renderOfferWall, replacing any list still stored. The caller gets
     * onSuccess with 0 x 0 because nothing is on screen yet, and fetch failures are logged as
     * CACHE_AD_FAIL rather than SHOW_FAIL.
     */
    private void preloadOfferWall(String posId,
                                  int width, int height, ADBannerCallback callback) {

        // Width is the screen width converted by px2dp, times 0.7, truncated; for example 400 from
        // px2dp gives 280. The slot below asks for this width with a height of 0.
        int targetWidth = (int) (StarryUtils.px2dp(mContext, StarryUtils.getScreenWidth(mContext)) * DIALOG_PERCENT) ;
        ADLog.d(TAG, "preloadOfferWall id = " + posId + ", width = " + width
                + ", height = " + height + ", targetWidth=" + targetWidth);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(targetWidth, 0)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();


        getTTAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "preloadOfferWall failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result reports CODE_AD_NULL and returns before the assignment below, so
                // any list stored by an earlier preload stays in place.
                if (ads == null || ads.size() == 0) {
                    if (callback != null) {
                        ADLog.e(TAG, "preloadOfferWall ad view is null");
                        callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }
                ADLog.d(TAG, "preloadOfferWall succeed id = " + posId);
                // The list is stored unrendered; renderOfferWall attaches listeners and renders
                // index 0 later.
                adPreloadFeedViews = ads;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC,
                            getADVendorType().getVendor())
                            .setPosId(posId));
                    // Reported as 0 x 0 since the ad is neither rendered nor attached at this
                    // point.
                    callback.onSuccess(new ADEntry(getADVendorType(), ads.get(0)),
                            0, 0);
                }

            }
        });
    }

    /**
     * Loads and shows an offer-wall ad in one step; it serves OFFERWALL_BANNER directly and is the
     * fallback for renderOfferWall and for style-1 dialog banners. It works like renderOfferWall
     * but requests with load type UNKNOWN, logs fetch errors as SHOW_FAIL, and reads or writes no
     * shared field.
     */
    private void loadOfferWall(Activity activity,
                               ViewGroup container, String posId,
                               int width, int height, ADBannerCallback callback) {

        int targetWidth = (int) (StarryUtils.px2dp(mContext,StarryUtils.getScreenWidth(mContext))  * DIALOG_PERCENT) ;
        ADLog.d(TAG, "loadOfferWall id = " + posId + ", w = " + width
                + ", h = " + height
                + ", targetWidth=" + targetWidth);

        if (container == null) {
            ADLog.e(TAG, "loadOfferWall params error !!! container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }

        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(posId);
        builder.setSupportDeepLink(true);
        builder.setExpressViewAcceptedSize(targetWidth, 0);
        builder.setAdCount(1);
        // UNKNOWN instead of PRELOAD separates this direct load from the request preloadOfferWall
        // makes with the same width and count.
        builder.setAdLoadType(TTAdLoadType.UNKNOWN);
        getTTAdNative().loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadOfferWall failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                ADLog.d(TAG, "loadOfferWall onNativeExpressAdLoad()");
                // A list whose first element is null is treated like an empty list and reported as
                // CODE_AD_NULL.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    if (callback != null) {
                        ADLog.e(TAG, "loadOfferWall ad view is null");
                        callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }
                // The same ad object is captured by the listeners, passed to ADEntry on success
                // and handed to autoRecycleAD on failure or dislike.
                final TTNativeExpressAd feedAd = ads.get(0);
                feedAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLog.d(TAG, "loadOfferWall onAdClicked() id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                                    getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLog.d(TAG, "loadOfferWall onAdShow()");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        ADLog.e(TAG, "loadOfferWall failed id = " + posId + ", code = "
                                + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                                    getADVendorType().getVendor())
                                    .setPosId(posId)
                                    .setCode(code)
                                    .setMsg(msg));
                            callback.onError(code, msg);
                        }
                        // Only the container and the ad are cleaned up here; unlike
                        // renderOfferWall there is no stored list to drop, since this ad was never
                        // cached.
                        autoRecycleAD(container,feedAd);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        addADToContainer(container, view);
                        // As in the other express loaders, the size is read after posting so it
                        // reflects the attached view rather than the render arguments.
                        container.post(() -> {
                            ADLog.d(TAG, "loadOfferWall succeed id = " + posId
                                    + ", width = " + container.getWidth()
                                    + ", height = " + container.getHeight());
                            if (callback != null) {
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                        getADVendorType().getVendor())
                                        .setPosId(posId));
                                callback.onSuccess(new ADEntry(getADVendorType(),
                                                feedAd),
                                        container.getWidth(),
                                        container.getHeight());
                            }
                        });
                    }
                });
                // Dislike handling matches renderOfferWall: remove the view, destroy the ad, then
                // report onClickClose.
                feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ADLog.d(TAG, "loadOfferWall onSelected() reason = " + s + ", b = " + i + ", s = " + s);
                        autoRecycleAD(container, feedAd);
                        if (callback != null) {
                            callback.onClickClose();
                        }
                    }

                    @Override
                    public void onShow() {
                        ADLog.d(TAG, "loadOfferWall onShow() ");
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d(TAG, "loadOfferWall onCancel() ");
                    }
                });
                feedAd.render();
            }
        });
    }

    /**
     * Requests a splash sized to the whole screen and attaches its view to the container as soon
     * as it loads, before any show event. Skip and countdown end both finish with onSuccess(),
     * load errors and timeouts go to onError, and a click or show only writes a log entry.
     */
    private void loadSplash(ViewGroup container, String posId,
                            ADSplashCallback callback) {
        ADLog.d(TAG, "loadSplash id = " + posId);
        if (container == null) {
            ADLog.e(TAG, "loadSplash params error ！！！ container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }
        // The image size is the screen size as StarryUtils reports it; no express size is set for
        // the splash slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(StarryUtils.getScreenWidth(mContext),
                        StarryUtils.getScreenHeight(mContext))
                .build();


        getTTAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadSplash failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onTimeout() {
                // The SDK's timeout event carries no code, so the framework's own CODE_TIMEOUT is
                // used for both the log entry and onError.
                ADLog.e(TAG, "loadSplash failed id = " + posId + ", code = " + ErrorCode.CODE_TIMEOUT + ", msg = timeout");
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(ErrorCode.CODE_TIMEOUT)
                            .setMsg("load timeout"));
                    callback.onError(ErrorCode.CODE_TIMEOUT, "request timeout");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ADLog.d(TAG, "loadSplash onSplashAdLoad() id = " + posId);
                // Attached at load time; SHOW_SUCCESS is logged later from onAdShow, so a splash
                // that never shows leaves its view in the container without a success entry.
                addADToContainer(container, ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLog.d(TAG, "loadSplash onADClicked() id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                                    getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLog.d(TAG, "loadSplash onAdShow()");
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                    getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    // Skip and countdown end both mean the splash is finished, so both call
                    // onSuccess() and the caller cannot tell them apart.
                    @Override
                    public void onAdSkip() {
                        ADLog.d(TAG, "loadSplash onAdSkip() id = " + posId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        ADLog.d(TAG, "loadSplash onAdTimeOver() id = " + posId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads one banner express ad at the width and height resolved in loadAD and attaches it to
     * the container once rendered. The slide interval comes from the same dialogSlideTime setting
     * the dialog loaders use. A dislike removes and destroys the banner but, unlike the dialog and
     * offer-wall paths, calls no onClickClose.
     */
    private void loadBanner(Activity activity,AdParamsBuilder builder,
                            String posId, int width, int height,
                            ViewGroup container,
                            ADBannerCallback callback) {

        ADLog.d(TAG, "loadBanner id = " + posId + " width = " + width + ", height = " + height);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadBanner params error ！！！ activity must be not null");
            return;
        }

        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "loadBanner error ！！！ container must be not null");
            return;
        }

        // The express size is the resolved one, while the 600 x 150 image size is the same for
        // every banner request.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                 .setCodeId(posId)
                 .setSupportDeepLink(true)
                 .setAdCount(1)
                 .setExpressViewAcceptedSize(width, height)
                 .setImageAcceptedSize(600, 150) ;

        TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadBanner failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list fails the whole request with CODE_AD_NULL; nothing is attached and
                // no listener is set.
                if (ads == null || ads.isEmpty()) {
                    ADLog.e(TAG, "loadBanner failed id = " + posId + ", code = "
                            + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
                    if (callback != null) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                                getADVendorType().getVendor())
                                .setPosId(posId)
                                .setCode(ErrorCode.CODE_AD_NULL)
                                .setMsg("ad null"));
                    }
                    return;
                }
                final TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                // 设置轮播的时间间隔（秒转毫秒）
                int slideTime = 0;
                // With dialogSlideTime 5 the SDK receives 5000; a missing model or a value of 0 or
                // less skips the call, so no interval is set at all.
                ADStratifiedModel model = InitializeManager.getInstance().getADStratifiedModel();
                if (model != null) {
                    slideTime = model.dialogSlideTime ;
                }
                if (slideTime > 0) {
                    ttNativeExpressAd.setSlideIntervalTime( slideTime * 1000);
                }
                ttNativeExpressAd.render();
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLog.d(TAG, "loadBanner onAdClicked() id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                                    getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLog.d(TAG, "loadBanner onAdShow()");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        ADLog.e(TAG, "loadBanner failed id = " + posId + ", code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                                    getADVendorType().getVendor())
                                    .setPosId(posId)
                                    .setCode(code)
                                    .setMsg(msg));
                            callback.onError(code, msg);
                        }
                        autoRecycleAD(container,ttNativeExpressAd);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // A success event with a null view is reported as CODE_AD_NULL and nothing
                        // is attached, so the container keeps its previous content.
                        if (view == null) {
                            ADLog.e(TAG, "loadBanner onRenderSuccess() ad view is null id");
                            if (callback != null) {
                                callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                            }
                            return;
                        }
                        // Only a non-null view is attached, and the size reported to the caller is
                        // read from the container after posting.
                        addADToContainer(container, view);
                        container.post(()-> {
                            ADLog.d(TAG, "loadBanner succeed id = " + posId
                                    + ", width = " + container.getWidth()
                                    + ", height = " + container.getHeight());
                            if (callback != null) {
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                        getADVendorType().getVendor())
                                        .setPosId(posId));
                                callback.onSuccess(new ADEntry(getADVendorType(),
                                                ttNativeExpressAd),
                                        container.getWidth(),
                                        container.getHeight());
                            }
                        });
                    }
                });
                // A dislike only removes and destroys the banner; the caller gets no onClickClose
                // here.
                ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ADLog.d(TAG, "loadBanner onSelected() reason = " + s
                                + ", b = " + i + ", s = " + s);
                        autoRecycleAD(container,ttNativeExpressAd);
                    }

                    @Override
                    public void onShow() {
                        ADLog.d(TAG, "loadBanner onShow()");
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d(TAG, "loadBanner onCancel()");
                    }
                });
            }
        };
        getTTAdNative().loadBannerExpressAd(adSlotBuilder.build(), adListener);
    }

    /**
     * Style "1" on the vendor entry sends the request to loadOfferWall before any other check.
     * Otherwise it checks the Activity and container, loads one express banner at the dialog size
     * and attaches it the same way loadBanner does, but a dislike also reports onClickClose.
     * renderDialog uses this method as its fallback when nothing was preloaded.
     */
    private void loadDialogBanner(Activity activity,
                                  AdParamsBuilder builder,
                                  String posId, int width,int height,
                                  ViewGroup container, ADBannerCallback callback) {

        // Requires builder.getAdVendorEntry() to be non-null, since its style is read before
        // anything else; the offer-wall path then applies its own container check.
        if ("1".equals(builder.getAdVendorEntry().getStyle())) {
            ADLog.w(TAG, "loadDialogBanner because of the style = 1 , show [OfferWall] type right now");
            loadOfferWall(activity,container,posId,width,height,callback);
            return;
        }

        ADLog.d(TAG, "loadDialogBanner id = " + posId + " width = " + width + ", height = " + height);

        if (activity == null) {
            ADLog.e(TAG, "loadDialogBanner params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }

        if (container == null) {
            ADLog.e(TAG, "loadDialogBanner error ！！！ container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }

        // Same slot shape as loadBanner, differing only in the size pair loadAD resolved for the
        // dialog types.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width ,
                        height)
                .setImageAcceptedSize(600, 150) ;

        TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadDialogBanner failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    ADLog.e(TAG, "loadDialogBanner onNativeExpressAdLoad() id = " + posId + ", code = "
                            + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
                    if (callback != null) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                                getADVendorType().getVendor())
                                .setPosId(posId)
                                .setCode(ErrorCode.CODE_AD_NULL)
                                .setMsg("ad null"));
                    }
                    return;
                }
                // Only the first ad of the list is rendered; the slot asks for a count of 1.
                final TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                // 设置轮播的时间间隔（秒转毫秒）
                int slideTime = 0;
                ADStratifiedModel model = InitializeManager.getInstance().getADStratifiedModel();
                if (model != null) {
                    slideTime = model.dialogSlideTime ;
                }
                if (slideTime > 0) {
                    ttNativeExpressAd.setSlideIntervalTime(slideTime * 1000);
                }
                ttNativeExpressAd.render();

                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLog.d(TAG, "loadDialogBanner onAdClicked() id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                                    getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLog.d(TAG, "loadDialogBanner onAdShow()");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                                    getADVendorType().getVendor())
                                    .setPosId(posId)
                                    .setCode(code)
                                    .setMsg(msg));
                            callback.onError(code, msg);
                        }
                        autoRecycleAD(container,ttNativeExpressAd);
                        ADLog.e(TAG, "loadDialogBanner failed id = " + posId + ", code = " + code + ", msg = " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (view == null) {
                            ADLog.e(TAG, "loadDialogBanner ad view is null id");
                            if (callback != null) {
                                callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                            }
                            return;
                        }
                        addADToContainer(container, view);
                        container.post(()-> {
                            ADLog.d(TAG, "loadDialogBanner succeed id = " + posId
                                    + ", width = " + container.getWidth()
                                    + ", height = " + container.getHeight());
                            if (callback != null) {
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                        getADVendorType().getVendor())
                                        .setPosId(posId));
                                callback.onSuccess(new ADEntry(getADVendorType(),
                                                ttNativeExpressAd),
                                        container.getWidth(),
                                        container.getHeight());
                            }
                        });
                    }
                });

                // Unlike loadBanner, a dislike here also reports onClickClose, so the caller
                // learns the dialog ad was closed.
                ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ADLog.d(TAG, "loadDialogBanner onSelected() reason = " + s
                                + ", b = " + i + ", s = " + s);
                        autoRecycleAD(container, ttNativeExpressAd);
                        if(callback != null) {
                            callback.onClickClose();
                        }
                    }

                    @Override
                    public void onShow() {
                        ADLog.d(TAG, "loadDialogBanner onShow()");
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d(TAG, "loadDialogBanner onCancel()");
                    }
                });

            }
        };
        getTTAdNative().loadBannerExpressAd(adSlotBuilder.build(), adListener);
    }

    /**
     * 插屏预加载广告
     * @param builder AdParamsBuilder
     * @param posId 广告位 id
     * @param callback ADBannerCallback
     */
    private void preloadDialog(AdParamsBuilder builder,
                               String posId, int width,int height,
                               ADBannerCallback callback) {
        // Style 1 diverts to preloadOfferWall, which fills adPreloadFeedViews instead of
        // adPreloadViews, and renderDialog diverts the same way. A preload and its render
        // therefore need the same style to meet the same cache; otherwise the render falls back to
        // a fresh load.
        if ("1".equals(builder.getAdVendorEntry().getStyle())) {
            ADLog.w(TAG, "preloadDialog because of the style = 1 , show [OfferWall] type right now");
            preloadOfferWall(posId,width,height,callback);
            return;
        }
        ADLog.d(TAG, "preloadDialog id = " + posId + " width = " + width
                + ", height = " + height);

        // Same slot as loadDialogBanner, so the stored ad matches what a direct dialog load would
        // request.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width,
                        height)
                .setImageAcceptedSize(600, 150) ;

        TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "preloadDialog failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result reports CODE_AD_NULL without a log entry and leaves any list
                // stored by an earlier preload untouched.
                if (ads == null || ads.isEmpty()) {
                    ADLog.e(TAG, "preloadDialog onNativeExpressAdLoad() id = " + posId + ", code = "
                            + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
                    if (callback != null) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
                    }
                    return;
                }
                // Stored unrendered; renderDialog applies the slide interval, attaches listeners
                // and renders it when asked.
                adPreloadViews = ads;
                ADLog.d(TAG, "preloadDialog succeed id = " + posId);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC,
                            getADVendorType().getVendor())
                            .setPosId(posId));
                    // Reported as 0 x 0 because nothing is attached yet; the ADEntry still carries
                    // the first ad.
                    callback.onSuccess(new ADEntry(getADVendorType(),
                                    ads.get(0)),
                            0,
                            0);
                }
            }
        };
        getTTAdNative().loadBannerExpressAd(adSlotBuilder.build(), adListener);
    }

    /**
     * Renders and attaches the ad stored by preloadDialog. Style 1 goes to renderOfferWall first;
     * then the Activity and container are checked, and with no usable cache it falls back to
     * loadDialogBanner with the same size. The slide interval is read at render time, so a change
     * to dialogSlideTime between preload and render still takes effect.
     */
    private void renderDialog(Activity activity,
                              AdParamsBuilder builder, String posId,
                              ViewGroup container,
                              int width, int height, ADBannerCallback callback) {
        if ("1".equals(builder.getAdVendorEntry().getStyle())) {
            ADLog.w(TAG, "renderDialog because of the style = 1 , show [OfferWall] type right now");
            renderOfferWall(activity,container,posId,width,height,callback);
            return;
        }
        ADLog.d(TAG, "renderDialog id = " + posId + ", width = " + width + ", height = " + height);

        if (activity == null) {
            ADLog.e(TAG, "renderDialog params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }

        if (container == null) {
            ADLog.e(TAG, "renderDialog error ！！！ container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }

        // Three cases fall back to a direct load: never preloaded, a list already dropped after an
        // earlier render, or a null first slot.
        if (adPreloadViews == null
                || adPreloadViews.isEmpty()
                || adPreloadViews.get(0) == null) {
            ADLog.e(TAG, "renderDialog preload is null, reload new ad");
            loadDialogBanner(activity, builder, posId, width, height,container, callback);
            return;
        }

        // Only the first stored ad is rendered; preloadDialog asks for a count of 1.
        final TTNativeExpressAd ttNativeExpressAd = adPreloadViews.get(0);
        // 设置轮播的时间间隔（秒转毫秒）
        int slideTime = 0;
        ADStratifiedModel model = InitializeManager.getInstance().getADStratifiedModel();
        if (model != null) {
            slideTime = model.dialogSlideTime ;
        }
        if (slideTime > 0) {
            ttNativeExpressAd.setSlideIntervalTime(slideTime * 1000);
        }
        ttNativeExpressAd.render();

        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ADLog.d(TAG, "renderDialog onAdClicked() id = " + posId);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                            getADVendorType().getVendor())
                            .setPosId(posId));
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                ADLog.d(TAG, "renderDialog onAdShow()");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ADLog.e(TAG, "renderDialog failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
                autoRecycleAD(container,ttNativeExpressAd);
                // The destroyed ad leaves the preload list, so the next render loads anew.
                adPreloadViews = null;
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // A null view is reported as CODE_AD_NULL and returns before the clearing below,
                // so the stored list is kept in that case.
                if (view == null) {
                    if (callback != null) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched dialog view or container is null");
                    }
                    ADLog.e(TAG, "renderDialog onRenderSuccess() ad is null");
                    return;
                }
                addADToContainer(container, view);
                container.post(()-> {
                    ADLog.d(TAG, "renderDialog succeed id = " + posId
                            + ", width = " + container.getWidth()
                            + ", height = " + container.getHeight());
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                getADVendorType().getVendor())
                                .setPosId(posId));
                        callback.onSuccess(new ADEntry(getADVendorType(), ttNativeExpressAd),
                                container.getWidth(),
                                container.getHeight());
                    }
                });
                // The cache is emptied after the render, so a later RENDER_DIALOG
                // needs a new preload or falls back to loading.
                if (adPreloadViews != null) {
                    adPreloadViews.clear();
                    adPreloadViews = null;
                }
            }
        });

        ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                ADLog.d(TAG, "renderDialog onSelected() reason = " + s + ", b = " + i + ", s = " + s);
                autoRecycleAD(container, ttNativeExpressAd);
                if (callback != null) {
                    callback.onClickClose();
                }
            }

            @Override
            public void onShow() {
                ADLog.d(TAG, "renderDialog onShow()");
            }

            @Override
            public void onCancel() {
                ADLog.d(TAG, "renderDialog onCancel()");
            }
        });

    }

    /**
     * Loads one reward video and shows it in the Activity as soon as it arrives, unless the caller
     * vetoes it through abortAD. Orientation follows isVertical. The caller gets onSuccess with
     * the reward flag when the ad closes, onError on a video error, and only a log line on a skip.
     */
    private void loadRewardVideo(AdParamsBuilder adParamsBuilder, Activity activity,
                                 String posId, ADVideoCallback callback) {
        ADLog.d(TAG, "loadRewardVideo id = " + posId);
        if (activity == null) {
            ADLog.d(TAG, "loadRewardVideo params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1, 1)
                .setUserID("")
                .setOrientation(!isVertical ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .setMediaExtra("");

        // Cache events below only log; the video is shown from the load callback without waiting
        // for them.
        getTTAdNative().loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadRewardVideo failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {

                ADLog.d(TAG, "loadRewardVideo onRewardVideoAdLoad()");

                //加载完成时，由调用者决定是否放弃展示
                adParamsBuilder.setCachedAbort(true);
                // cachedAbort reads true while abortAD runs and stays true when the caller aborts;
                // it is reset to false only when the show goes ahead, which includes the case of a
                // null callback.
                if (callback != null) {
                    boolean abort = callback.abortAD(adParamsBuilder);
                    // An aborted ad is dropped without being shown, and the caller gets no further
                    // callback for it.
                    if (abort) {
                        ADLog.w(TAG, "loadRewardVideo abort = " + abort);
                        return;
                    }
                }

                //调用者未曾拒绝，则默认会执行
                adParamsBuilder.setCachedAbort(false);

                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // This flag belongs to this one playback only. A completed video sets it and
                    // the reward-verify event sets it to its verdict, so a viewer who finishes is
                    // reported as rewarded when the ad closes unless the SDK refuses the reward,
                    // and one who is verified without finishing is rewarded too.
                    private boolean canReward = false;

                    @Override
                    public void onAdShow() {
                        ADLog.d(TAG, "loadRewardVideo succeed id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                    getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ADLog.d(TAG, "loadRewardVideo onAdVideoBarClick()  id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                                    getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdClose() {
                        ADLog.d(TAG, "loadRewardVideo onAdClose() id = " + posId);
                        if (callback != null) {
                            // Sent once, when the ad closes; for example a completed video
                            // followed by onRewardVerify(false) reports false, and an unfinished
                            // one with onRewardVerify(true) reports true.
                            callback.onSuccess(canReward);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        canReward = true;
                        ADLog.d(TAG, "loadRewardVideo onVideoComplete()");
                    }

                    @Override
                    public void onVideoError() {
                        // Video errors share CODE_AD_NULL with empty loads; canReward keeps
                        // whatever value it already had.
                        int code = ErrorCode.CODE_AD_NULL;
                        if (callback != null) {
                            callback.onError(code, "fetched video error, sdk callback error");
                        }
                        ADLog.d(TAG, "loadRewardVideo failed id = " + posId + ", code = " + code
                                + ", msg = fetched video error, sdk callback error");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        canReward = b;
                        ADLog.d(TAG, "loadRewardVideo onRewardVerify() reward = " + b + ", id = " + posId
                                + ", code = " + i + ", msg = " + s);
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLog.d(TAG, "loadRewardVideo onSkippedVideo()");
                    }
                });

                // Shown in the Activity checked at the top of this method, right after the
                // listener is attached.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
                ADLog.d(TAG, "loadRewardVideo onRewardVideoCached()");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ADLog.d(TAG, "loadRewardVideo onRewardVideoCached(tt)");
            }
        });
    }

    /**
     * Requests reward video ads with a count of 2 and stores the ad handed to the load callback in
     * mTTRewardVideoAd, setting isRewardCache. Success is reported as onSuccess(false), which
     * grants no reward since nothing has played, and the CACHE_AD_SUC entry is printed after it.
     * Nothing is shown here.
     */
    private void preloadRewardVideo(String posId,
                                    ADVideoCallback callback) {
        ADLog.d(TAG, "preloadRewardVideo id = " + posId);
        // Cleared before the request so a render issued while this preload is loading does not
        // show the ad from an earlier preload.
        isRewardCache = false;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1, 1)
                .setUserID("")
                .setOrientation(!isVertical ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .setMediaExtra("");

        getTTAdNative().loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "preloadRewardVideo failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL,
                                    getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ADLog.d(TAG, "preloadRewardVideo succeed id = " + posId);
                // Replaces any ad stored earlier; only the flag set next makes it available to
                // renderRewardVideo.
                mTTRewardVideoAd = ad;
                isRewardCache = true;

                if (callback != null) {
                    callback.onSuccess(false);
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC,
                            getADVendorType().getVendor())
                            .setPosId(posId));
                }
            }

            @Override
            public void onRewardVideoCached() {
                ADLog.d(TAG, "preloadRewardVideo onRewardVideoCached()");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ADLog.d(TAG, "preloadRewardVideo onRewardVideoCached(tt)");
            }
        });

    }

    /**
     * Shows the preloaded reward video when isRewardCache is set and an ad is stored; the listener
     * applies the same reward rule as loadRewardVideo. Without a cache it calls loadRewardVideo,
     * which also gives the caller its abortAD check and Activity check; the cached path calls
     * neither.
     */
    private void renderRewardVideo(Activity activity, AdParamsBuilder builder,
                                   String posId, ADVideoCallback callback) {
        ADLog.d(TAG, "renderRewardVideo id = " + posId);

        if (isRewardCache && mTTRewardVideoAd != null) {

            // Cleared before showing, so the same stored ad is shown at most once per preload; a
            // second render goes to a fresh load.
            isRewardCache = false;

            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // A new listener, and so a new flag, per render, so a reward earned in an earlier
                // playback cannot carry into this one.
                private boolean canReward = false;

                @Override
                public void onAdShow() {
                    ADLog.d(TAG, "renderRewardVideo succeed id = " + posId);
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                getADVendorType().getVendor())
                                .setPosId(posId));
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    ADLog.d(TAG, "renderRewardVideo onAdVideoBarClick() id = " + posId);
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                                getADVendorType().getVendor())
                                .setPosId(posId));
                    }
                }

                @Override
                public void onAdClose() {
                    ADLog.d(TAG, "renderRewardVideo onAdClose() id = " + posId);
                    if (callback != null) {
                        callback.onSuccess(canReward);
                    }
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d(TAG, "renderRewardVideo onVideoComplete()");
                }

                @Override
                public void onVideoError() {
                    int code = ErrorCode.CODE_AD_NULL;
                    ADLog.d(TAG, "renderRewardVideo failed id = " + posId + ", code = "
                            + code + ", msg = fetched video error, sdk callback error");
                    if (callback != null) {
                        callback.onError(code, "fetched video error, sdk callback error");
                    }
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                    canReward = b;
                    ADLog.d(TAG, "renderRewardVideo onRewardVerify() reward = " + b + ", id = " + posId
                            + ", code = " + i + ", msg = " + s);
                }

                @Override
                public void onSkippedVideo() {
                    ADLog.d(TAG, "renderRewardVideo onSkippedVideo()");
                }
            });

            // Shown in whatever Activity the builder held; on the cached path no null check
            // happens first.
            mTTRewardVideoAd.showRewardVideoAd(activity);
            return;
        }

        // Fallback when nothing is cached or the flag was already consumed.
        ADLog.d(TAG, "renderRewardVideo ad not cache, reload new ad.");
        loadRewardVideo(builder, activity, posId, callback);
    }

    /**
     * Loads one full-screen video sized to the screen in the orientation from isVertical and shows
     * it on load. onSuccess() fires when the ad is shown, not when it closes; close, completion
     * and skip only log.
     */
    private void loadInsertScreen(String posId,
                                  Activity activity,
                                  ADInsertCallback callback) {
        ADLog.d(TAG, "loadInsertScreen  id = " + posId);
        if (activity == null) {
            ADLog.e(TAG, "loadInsertScreen params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(posId);
        builder.setSupportDeepLink(true);
        // The image size is fixed at 640 x 320, while the express size set below is the full
        // screen.
        builder.setImageAcceptedSize(640, 320);
        builder.setAdCount(1);
        builder.setOrientation(!isVertical ? TTAdConstant.HORIZONTAL :
                TTAdConstant.VERTICAL);//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
        builder.setExpressViewAcceptedSize(StarryUtils.getScreenWidth(mContext),
                StarryUtils.getScreenHeight(mContext));

        getTTAdNative().loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadInsertScreen failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                                    getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ADLog.d(TAG, "loadInsertScreen onFullScreenVideoAdLoad()");
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        ADLog.d(TAG, "loadInsertScreen succeed id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                            getADVendorType().getVendor())
                                    .setPosId(posId));
                            // Success is reported at show time; the close event that follows only
                            // writes a log line.
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ADLog.d(TAG, "loadInsertScreen onAdVideoBarClick() id = " + posId);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD,
                                            getADVendorType().getVendor())
                                    .setPosId(posId));
                        }
                    }

                    // Closing reports nothing to the caller, because onSuccess() was already sent
                    // from onAdShow.
                    @Override
                    public void onAdClose() {
                        ADLog.d(TAG, "loadInsertScreen onAdClose()");
                    }

                    @Override
                    public void onVideoComplete() {
                        ADLog.d(TAG, "loadInsertScreen onVideoComplete()");
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLog.d(TAG, "loadInsertScreen onSkippedVideo()");
                    }
                });

                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
                ADLog.d(TAG, "loadInsertScreen onFullScreenVideoCached()");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                ADLog.d(TAG, "loadInsertScreen onFullScreenVideoCached(tt)");
            }
        });
    }

    /**
     * Loads one interaction express ad at the size resolved in loadAD, renders it, and shows it
     * over the Activity only after render success, then reports onSuccess(). Render and fetch
     * failures go to onError with a SHOW_FAIL entry, while clicks and dismissal only write to the
     * log.
     */
    private void loadInsertPop(String posId,
                               Activity activity,
                               int width,
                               int height,
                               ADInsertCallback callback) {

        ADLog.d(TAG, "loadInsertPop  id = " + posId);
        if (activity == null) {
            ADLog.e(TAG, "loadInsertPop params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder();
                builder.setCodeId(posId);
                builder.setSupportDeepLink(true);
                builder.setImageAcceptedSize(640, 320);
                builder.setAdCount(1);
                builder.setOrientation(!isVertical ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL);//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                // The express size comes from the caller or mInsertPopWH, unlike loadInsertScreen,
                // which always uses the screen size.
                builder.setExpressViewAcceptedSize(width, height);

        getTTAdNative().loadInteractionExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadInsertPop failed id = " + posId + ", code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                            getADVendorType().getVendor())
                            .setPosId(posId)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                ADLog.d(TAG, "loadInsertPop onNativeExpressAdLoad()");
                if (ads == null || ads.isEmpty()) {
                    ADLog.e(TAG, "loadInsertPop ad view is null");
                    if (callback != null) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched insertScreen is null");
                    }
                    return;
                }
                // Only the first ad of the list is rendered; the slot asks for a count of 1.
                final TTNativeExpressAd interactionAd = ads.get(0);
                interactionAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        ADLog.d(TAG, "loadInsertPop onAdDismiss()");
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLog.d(TAG, "loadInsertPop onAdClicked() id = " + posId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLog.d(TAG, "loadInsertPop onAdShow()");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        ADLog.e(TAG, "loadInsertPop failed id = " + posId + ", code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL,
                                            getADVendorType().getVendor())
                                    .setPosId(posId)
                                    .setCode(code)
                                    .setMsg(msg));
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        ADLog.d(TAG, "loadInsertPop succeed id = " + posId + ", width = " + width + ", height = " + height);
                        // The ad is shown only after rendering succeeds; SHOW_SUCCESS and
                        // onSuccess() follow the show call.
                        interactionAd.showInteractionExpressAd(activity);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS,
                                            getADVendorType().getVendor())
                                    .setPosId(posId));
                            callback.onSuccess();
                        }
                    }
                });
                interactionAd.render();
            }
        });
    }

    /**
     * Returns the factory built in initSDK, or null if initSDK never reached that step; every
     * loader sends its request through it.
     */
    public TTAdNative getTTAdNative() {
        return mTTAdNative;
    }

    /**
     * Makes the ad the container's only child by removing existing children first; for example a
     * second render into the same container replaces the earlier ad view. A null container is
     * ignored.
     */
    private void addADToContainer(ViewGroup container, View adView) {
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(adView);
        }
    }

    /**
     * Clears the container without destroying any ad object.
     */
    private void autoRecycleAD(ViewGroup container) {
        autoRecycleAD(container,null);
    }

    /**
     * Empties the container whether or not an ad is given, then destroys the ad when it is an
     * express or feed ad; objects of any other type are left as they are.
     */
    private void autoRecycleAD(ViewGroup container, Object object) {
        if ( container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (object == null) {
            return;
        }
        if (object instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) object).destroy();
        } else if (object instanceof TTFeedAd) {
            ((TTFeedAd) object).destroy();
        }
    }

    /**
     * Interface hook for releasing an ad that a loader reported in an ADEntry. A null entry is
     * ignored, only express ads are destroyed, and no container is touched here.
     */
    @Override
    public void recycleAD(ADEntry adEntry) {
        if (adEntry == null) return;
        Object adView = adEntry.getAdView();
        if (adView instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) adView).destroy();
            ADLog.d(TAG, "recycle csj banner ad");
        }
    }
}
