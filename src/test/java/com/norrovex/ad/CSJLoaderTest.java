/*
 * Drives the CSJ loader through each ad type with an AdHost as the callback, and checks what lands
 * in the container, the callback events and the logs. Loads complete on the Robolectric main
 * looper, so each test advances it with AdHost.run or runFor before asserting. Preload types are
 * expected to answer "success 0x0" and keep the ad for the matching render type, which uses it
 * once; a second render loads a new ad.
 */
package com.norrovex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.ad.csj.CSJLoaderImpl;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.constant.ErrorCode;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.StarryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CSJLoaderTest {

    private CSJLoaderImpl loader;

    private AdHost host;

    @Before
    public void setUp() {
        loader = new CSJLoaderImpl();
        host = new AdHost(loader, ADVendorType.CSJ);
    }

    private String success() {
        // The expected success text for types that report the container's size, read at the time
        // of the call.
        return "success " + host.container.getWidth() + "x" + host.container.getHeight();
    }

    private int offerWallWidth() {
        // Screen width converted to dp, times 0.7, cut toward zero by the cast; e.g. 411 dp gives
        // 287.
        return (int) (StarryUtils.px2dp(host.activity, StarryUtils.getScreenWidth(host.activity)) * 0.7f);
    }

    @Test
    public void splashShowsInTheContainerAndEndsWithSuccess() {
        loader.loadAD(host.params(ADType.SPLASH), "splash-1", host);
        AdHost.run();
        // After one looper pass the splash view with its skip child is in the container, but no
        // callback has fired; success comes only after 4 more seconds of virtual time.
        assertNotNull(AdHost.tagged(host.shown(), "skip"));
        assertTrue(host.events.isEmpty());
        AdHost.runFor(Duration.ofSeconds(4));
        assertEquals("success", host.last());
        assertEquals(LogKey.SHOW_SUCCESS, host.logs.get(0).key);
        assertEquals("csj", host.logs.get(0).vendor);
        assertEquals("splash-1", host.logs.get(0).posId);

        // An empty position id fails with the SDK's empty code id error.
        loader.loadAD(host.params(ADType.SPLASH), "", host);
        AdHost.run();
        assertEquals("error " + TTAdNative.ERROR_EMPTY_CODE_ID, host.last());
    }

    @Test
    public void bannerShowsAtTheConfiguredSizeAndAnswersTheContainersSize() {
        loader.loadAD(host.params(ADType.BANNER), "banner-1", host);
        AdHost.run();
        // With no size on the request, the banner uses the 600x90 that AdHost set on
        // InitializeManager, while success reports the container's size, not the ad's.
        assertEquals(600, host.shown().getLayoutParams().width);
        assertEquals(90, host.shown().getLayoutParams().height);
        assertEquals(success(), host.last());
        assertTrue(host.container.getWidth() > 0);

        host.shown().performClick();
        assertEquals(LogKey.CLICK_AD, host.logs.get(host.logs.size() - 1).key);
        assertEquals("banner-1", host.logs.get(host.logs.size() - 1).posId);

        // A size on the request overrides the configured one.
        loader.loadAD(host.params(ADType.BANNER).setSize(320, 50), "banner-1", host);
        AdHost.run();
        assertEquals(320, host.shown().getLayoutParams().width);

        // Recycling the stored entry takes the ad out of the container.
        loader.recycleAD(host.entry);
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void bannerAndDialogNeedAContainerAndAnActivity() {
        // A missing container or activity fails with the params error before any looper pass, so
        // the check runs synchronously.
        loader.loadAD(host.params(ADType.BANNER).setContainer(null), "banner-1", host);
        assertEquals("error " + ErrorCode.CODE_PARAMS_NULL, host.last());
        loader.loadAD(host.params(ADType.DIALOG_BANNER).setActivity(null), "dialog-1", host);
        assertEquals("error " + ErrorCode.CODE_PARAMS_NULL, host.last());
    }

    @Test
    public void dialogRenderFailureEmptiesTheContainerAndDislikeCloses() {
        loader.loadAD(host.params(ADType.DIALOG_BANNER), "dialog-1", host);
        AdHost.run();
        assertEquals(300, host.shown().getLayoutParams().width);
        AdHost.tagged(host.shown(), "dislike").performClick();
        assertEquals("close", host.last());
        assertEquals(0, host.container.getChildCount());

        // A zero width for dialogs on the shared manager makes the following dialog renders fail.
        InitializeManager.getInstance().setADTypeWH(ADVendorType.CSJ, ADType.DIALOG_BANNER, 0, 250);
        CSJLoaderImpl unsized = new CSJLoaderImpl();
        unsized.initSDK(host.activity, new ADSDKBuilder(false));
        unsized.loadAD(host.params(ADType.BANNER), "banner-1", host);
        AdHost.run();
        unsized.loadAD(host.params(ADType.DIALOG_BANNER), "dialog-1", host);
        AdHost.run();
        assertEquals("error " + TTNativeExpressAd.ERROR_RENDER, host.last());
        assertEquals(0, host.container.getChildCount());

        unsized.loadAD(host.params(ADType.PRELOAD_DIALOG), "dialog-1", host);
        AdHost.run();
        // The render type without a size fails the same way; with 300x250 on the request it shows
        // at that width.
        unsized.loadAD(host.params(ADType.RENDER_DIALOG), "dialog-1", host);
        AdHost.run();
        assertEquals("error " + TTNativeExpressAd.ERROR_RENDER, host.last());
        unsized.loadAD(host.params(ADType.RENDER_DIALOG).setSize(300, 250), "dialog-1", host);
        AdHost.run();
        assertEquals(300, host.shown().getLayoutParams().width);
    }

    @Test
    public void preloadedDialogIsShownOnceThenLoadedAnew() {
        loader.loadAD(host.params(ADType.PRELOAD_DIALOG), "dialog-1", host);
        AdHost.run();
        // A preload puts nothing in view: it answers with a 0x0 size and logs a cache success.
        assertEquals("success 0x0", host.last());
        ADEntry preloaded = host.entry;
        assertEquals(LogKey.CACHE_AD_SUC, host.logs.get(0).key);

        loader.loadAD(host.params(ADType.RENDER_DIALOG), "dialog-1", host);
        AdHost.run();
        assertSame(preloaded.getAdView(), host.entry.getAdView());
        assertEquals(success(), host.last());

        // The cached ad is used up, so this render loads a new one at the configured 300 width.
        loader.loadAD(host.params(ADType.RENDER_DIALOG), "dialog-1", host);
        AdHost.run();
        assertNotSame(preloaded.getAdView(), host.entry.getAdView());
        assertEquals(300, host.shown().getLayoutParams().width);
    }

    @Test
    public void styleOneSendsTheDialogKindsToTheOfferWall() {
        // Style "1" in the vendor entry gives a dialog banner the offer wall width instead of the
        // 300 configured for dialogs.
        loader.loadAD(host.params(ADType.DIALOG_BANNER, "1"), "wall-1", host);
        AdHost.run();
        assertEquals(offerWallWidth(), host.shown().getLayoutParams().width);

        loader.loadAD(host.params(ADType.PRELOAD_DIALOG, "1"), "wall-1", host);
        AdHost.run();
        assertEquals("success 0x0", host.last());
        ADEntry preloaded = host.entry;
        loader.loadAD(host.params(ADType.RENDER_DIALOG, "1"), "wall-1", host);
        AdHost.run();
        assertSame(preloaded.getAdView(), host.entry.getAdView());
        assertEquals(offerWallWidth(), host.shown().getLayoutParams().width);
    }

    @Test
    public void offerWallKindsShowAtSeventyPercentOfTheScreen() {
        // The offer wall width comes from the screen, not from InitializeManager, which holds no
        // size for these types.
        loader.loadAD(host.params(ADType.OFFERWALL_BANNER), "wall-1", host);
        AdHost.run();
        assertEquals(offerWallWidth(), host.shown().getLayoutParams().width);
        assertEquals(success(), host.last());

        loader.loadAD(host.params(ADType.PRELOAD_OFFERWALL_BANNER), "wall-1", host);
        AdHost.run();
        ADEntry preloaded = host.entry;
        loader.loadAD(host.params(ADType.RENDER_OFFERWALL_BANNER), "wall-1", host);
        AdHost.run();
        assertSame(preloaded.getAdView(), host.entry.getAdView());
        assertEquals(offerWallWidth(), host.shown().getLayoutParams().width);
    }

    @Test
    public void rewardVideoAsksToAbortElsePlaysToARewardedClose() {
        // With abort set, the loader asks abortAD and then reports nothing more.
        host.abort = true;
        loader.loadAD(host.params(ADType.REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertEquals("abort?", host.last());

        host.abort = false;
        loader.loadAD(host.params(ADType.REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertEquals("success true", host.last());
        assertEquals(LogKey.SHOW_SUCCESS, host.logs.get(0).key);
    }

    @Test
    public void preloadedRewardVideoIsShownOnce() {
        loader.loadAD(host.params(ADType.PRELOAD_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        // The preload answers success with reward false.
        assertEquals("success false", host.last());

        loader.loadAD(host.params(ADType.RENDER_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertEquals("success true", host.last());
        assertTrue(!host.events.contains("abort?"));

        // With the cache used up, the render loads anew and asks abortAD first.
        loader.loadAD(host.params(ADType.RENDER_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertTrue(host.events.contains("abort?"));
    }

    @Test
    public void insertScreenAndPopShowTheAd() {
        loader.loadAD(host.params(ADType.INSERT_SCREEN), "insert-1", host);
        AdHost.run();
        assertEquals("success", host.last());

        loader.loadAD(host.params(ADType.INSERT_POP), "pop-1", host);
        AdHost.run();
        assertEquals("success", host.last());
        // The pop type shows through a dialog, which Robolectric records as the latest one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
