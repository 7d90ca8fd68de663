/*
 * Tests GDTLoaderImpl under Robolectric by loading each ad type through an AdHost, which both
 * supplies the load parameters and records what the loader reports back: the shown view, answer
 * strings and log entries. setUp gives each test a new loader and host. Several tests reuse that
 * loader across loads, so the state it keeps between calls (preloaded dialogs and reward videos)
 * is part of what is checked. A stratified config written to ADSPUtils before a load switches on
 * download confirmation or a close button. Pending work is advanced with AdHost.run, and timed
 * steps with AdHost.runFor.
 */
package com.norrovex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrovex.ad.gdt.GDTLoaderImpl;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.constant.ErrorCode;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADSPUtils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Robolectric supplies the activity, views, dialogs and popup windows that the loader creates.
 */
@RunWith(RobolectricTestRunner.class)
public class GDTLoaderTest {

    /**
     * A new instance per test, so preloads made in one test are not seen by the next through this
     * field.
     */
    private GDTLoaderImpl loader;

    /**
     * Passed to loadAD both as the source of parameters and as the receiver of answers.
     */
    private AdHost host;

    @Before
    public void setUp() {
        loader = new GDTLoaderImpl();
        host = new AdHost(loader, ADVendorType.GDT);
    }

    /**
     * Values of 1 switch a flag on, as the callers show: (1, 0) makes a splash click open a
     * confirmation dialog, and (0, 1) wraps a dialog ad in a layout with a close button.
     */
    private void stratified(int openSplashDialog, int showGdtDialogCloseBtn) {
        ADStratifiedModel model = new ADStratifiedModel();
        model.openSplashDialog = openSplashDialog;
        model.showGdtDialogCloseBtn = showGdtDialogCloseBtn;
        // Saved under the activity's preferences, so it has to be written before loadAD for that
        // load to see it.
        ADSPUtils.getInstance(host.activity).putObject("stratified_ad_config", model);
    }

    /**
     * The answer expected when an ad is shown and reports its size, taken from the container at
     * the moment of the assertion; a 720 by 1080 container gives "success 720x1080".
     */
    private String success() {
        return "success " + host.container.getWidth() + "x" + host.container.getHeight();
    }

    @Test
    public void splashShowsAndEndsWithSuccessWhenDismissed() {
        loader.loadAD(host.params(ADType.SPLASH), "splash-1", host);
        AdHost.run();
        assertNotNull(host.shown());
        // With no stratified config saved, a click opens no confirmation dialog.
        host.shown().performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Six seconds pass so the splash ends by itself; it then answers plain "success" with no
        // size and leaves the container empty.
        AdHost.runFor(Duration.ofSeconds(6));
        assertEquals("success", host.last());
        assertEquals(0, host.container.getChildCount());
        // The show is logged before the click, and the click entry carries the vendor "gdt" and
        // the position id that was loaded.
        assertEquals(LogKey.SHOW_SUCCESS, host.logs.get(0).key);
        assertEquals(LogKey.CLICK_AD, host.logs.get(1).key);
        assertEquals("gdt", host.logs.get(1).vendor);
        assertEquals("splash-1", host.logs.get(1).posId);

        // An empty position id makes the SDK fail, and its code comes back as "error <code>" with
        // a SHOW_FAIL log.
        loader.loadAD(host.params(ADType.SPLASH), "", host);
        AdHost.run();
        assertEquals("error " + AdError.NO_POS_ID, host.last());
        assertEquals(LogKey.SHOW_FAIL, host.logs.get(host.logs.size() - 1).key);

        // A null container is rejected before any load starts, so the answer is there without
        // running pending work.
        loader.loadAD(host.params(ADType.SPLASH).setContainer(null), "splash-1", host);
        assertEquals("error " + ErrorCode.CODE_PARAMS_NULL, host.last());
    }

    @Test
    public void splashAsksToConfirmDownloadsOnlyWhenTheStratifiedModelSays() {
        // openSplashDialog set to 1 makes the same click open a confirmation dialog.
        stratified(1, 0);
        loader.loadAD(host.params(ADType.SPLASH), "splash-1", host);
        AdHost.run();
        host.shown().performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bannerAndDialogShowTheRenderedViewAndAnswerItsSize() {
        // A banner shows the rendered NativeExpressADView itself, and its answer carries a
        // container size that must be above zero.
        loader.loadAD(host.params(ADType.BANNER), "banner-1", host);
        AdHost.run();
        assertTrue(host.shown() instanceof NativeExpressADView);
        assertEquals(success(), host.last());
        assertTrue(host.container.getWidth() > 0);

        // The dialog banner's view is given a layout width of 300.
        loader.loadAD(host.params(ADType.DIALOG_BANNER), "dialog-1", host);
        AdHost.run();
        assertEquals(300, host.shown().getLayoutParams().width);
        assertEquals(success(), host.last());
        // recycleAD with the host's entry takes the shown view back out of the container.
        loader.recycleAD(host.entry);
        assertEquals(0, host.container.getChildCount());

        loader.loadAD(host.params(ADType.DIALOG_BANNER), "dialog-1", host);
        AdHost.run();
        // The view tagged "close" ends the dialog with a "close" answer and clears the container.
        AdHost.tagged(host.shown(), "close").performClick();
        assertEquals("close", host.last());
        assertEquals(0, host.container.getChildCount());

        // A banner is loaded first so the container holds a view when the failing load below
        // starts.
        loader.loadAD(host.params(ADType.BANNER), "banner-1", host);
        AdHost.run();
        // Setting the dialog size to 0x0 for GDT before initSDK makes the new loader's dialog load
        // fail with CODE_AD_NULL, and the banner left in the container is removed too.
        InitializeManager.getInstance().setADTypeWH(ADVendorType.GDT, ADType.DIALOG_BANNER, 0, 0);
        GDTLoaderImpl unsized = new GDTLoaderImpl();
        unsized.initSDK(host.activity, new ADSDKBuilder(false));
        unsized.loadAD(host.params(ADType.DIALOG_BANNER), "dialog-1", host);
        AdHost.run();
        assertEquals("error " + ErrorCode.CODE_AD_NULL, host.last());
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void dialogWithCloseButtonSitsInItsParentLayout() {
        // showGdtDialogCloseBtn set to 1 wraps the ad in a RelativeLayout: the ad sits in
        // rlContent and closeBtn answers "close".
        stratified(0, 1);
        loader.loadAD(host.params(ADType.DIALOG_BANNER), "dialog-1", host);
        AdHost.run();
        assertTrue(host.shown() instanceof RelativeLayout);
        ViewGroup content = host.shown().findViewById(com.norrovex.ad.gdt.R.id.rlContent);
        assertTrue(content.getChildAt(0) instanceof NativeExpressADView);
        host.shown().findViewById(com.norrovex.ad.gdt.R.id.closeBtn).performClick();
        assertEquals("close", host.last());
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void preloadedDialogIsShownOnceThenLoadedAnew() {
        // A preload shows nothing, so its answer reports 0x0; the preloaded views are kept as a
        // list in the host's entry and a CACHE_AD_SUC log is written.
        loader.loadAD(host.params(ADType.PRELOAD_DIALOG), "dialog-1", host);
        AdHost.run();
        assertEquals("success 0x0", host.last());
        NativeExpressADView preloaded = ((List<NativeExpressADView>) host.entry.getAdView()).get(0);
        assertEquals(LogKey.CACHE_AD_SUC, host.logs.get(0).key);

        // Rendering the same position id shows the exact preloaded instance.
        loader.loadAD(host.params(ADType.RENDER_DIALOG), "dialog-1", host);
        AdHost.run();
        assertSame(preloaded, host.shown());
        assertEquals(success(), host.last());

        // The preload is used up by the first render, so a second render shows a newly loaded
        // view.
        loader.loadAD(host.params(ADType.RENDER_DIALOG), "dialog-1", host);
        AdHost.run();
        assertTrue(preloaded != host.shown());
    }

    @Test
    public void rewardVideoAsksToAbortWhenCachedElseEndsRewarded() {
        // With the host's abort flag set, the load ends on an "abort?" question instead of a
        // reward.
        host.abort = true;
        loader.loadAD(host.params(ADType.REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertEquals("abort?", host.last());

        host.abort = false;
        loader.loadAD(host.params(ADType.REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        // The flag after "success" is true here for a played video and false for a preload.
        assertEquals("success true", host.last());
    }

    @Test
    public void preloadedRewardVideoIsShownOnce() {
        // A preload answers "success false"; the first render answers "success true" without
        // asking "abort?".
        loader.loadAD(host.params(ADType.PRELOAD_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertEquals("success false", host.last());
        loader.loadAD(host.params(ADType.RENDER_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertEquals("success true", host.last());
        assertTrue(!host.events.contains("abort?"));
        // Nothing preloaded is left for this render, and the host is asked "abort?".
        loader.loadAD(host.params(ADType.RENDER_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertTrue(host.events.contains("abort?"));
    }

    @Test
    public void preloadedRewardVideoAnswersTheCallerThatRendersIt() {
        // The preload is made through a different host from the one that later renders it.
        AdHost preloader = new AdHost(loader, ADVendorType.GDT);
        loader.loadAD(preloader.params(ADType.PRELOAD_REWARD_VIDEO), "reward-1", preloader);
        AdHost.run();
        AdHost player = new AdHost(loader, ADVendorType.GDT);
        // A plain reward video for another position id plays and is answered on its own host.
        loader.loadAD(player.params(ADType.REWARD_VIDEO), "reward-2", player);
        AdHost.run();
        assertEquals("success true", player.last());

        // Rendering the preload answers the host that renders it and logs under "reward-1", while
        // the player host gets no more events than the two it already had.
        loader.loadAD(host.params(ADType.RENDER_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        assertEquals("success true", host.last());
        assertEquals("reward-1", host.logs.get(0).posId);
        assertEquals(2, player.events.size());

        loader.loadAD(preloader.params(ADType.PRELOAD_REWARD_VIDEO), "reward-1", preloader);
        AdHost.run();
        // The clock moves one second past RewardVideoAD.EXPIRE_MS, so the preloaded video has
        // expired when it is rendered.
        AdHost.runFor(Duration.ofMillis(RewardVideoAD.EXPIRE_MS + 1000));
        loader.loadAD(host.params(ADType.RENDER_REWARD_VIDEO), "reward-1", host);
        AdHost.run();
        // The expiry comes back as VIDEO_EXPIRED with a SHOW_FAIL log, while the preloader keeps
        // its earlier "success false".
        assertEquals("error " + AdError.VIDEO_EXPIRED, host.last());
        assertEquals(LogKey.SHOW_FAIL, host.logs.get(host.logs.size() - 1).key);
        assertEquals("success false", preloader.last());
    }

    @Test
    public void insertScreenIsFullScreenAndPopAPopupEachAnsweringOnClose() {
        loader.loadAD(host.params(ADType.INSERT_SCREEN), "insert-1", host);
        AdHost.run();
        // A full-screen insert answers nothing while it is open; the "close" view in the dialog's
        // content ends it with "success".
        assertTrue(host.events.isEmpty());
        AdHost.tagged(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "close").performClick();
        AdHost.run();
        assertEquals("success", host.last());

        loader.loadAD(host.params(ADType.INSERT_POP), "pop-1", host);
        AdHost.run();
        // The popup's content view holds the "close" view; closing it adds exactly one answer, the
        // second on this host, with no run needed.
        AdHost.tagged(shadowOf(host.activity.getApplication()).getLatestPopupWindow().getContentView(), "close").performClick();
        assertEquals(2, host.events.size());

        loader.loadAD(host.params(ADType.INSERT_SCREEN), "insert-1", host);
        // The activity is finished before pending work runs, so the insert has nothing to show in
        // and answers CODE_AD_NULL.
        host.activity.finish();
        AdHost.run();
        assertEquals("error " + ErrorCode.CODE_AD_NULL, host.last());
    }

    @Test
    public void offerWallKindsAreNotSupported() {
        // Every offer wall kind answers CODE_NOT_SUPPORT at once, without running pending work.
        for (ADType type : new ADType[]{ADType.OFFERWALL_BANNER, ADType.PRELOAD_OFFERWALL_BANNER, ADType.RENDER_OFFERWALL_BANNER}) {
            loader.loadAD(host.params(type), "wall-1", host);
            assertEquals("error " + ErrorCode.CODE_NOT_SUPPORT, host.last());
        }
    }
}
