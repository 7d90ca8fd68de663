/*
 * A Robolectric test that runs the game side and the ad side of the program and prints what each
 * side receives. It starts the engine with the game's activity and three SDK configs. It then
 * sends one upload request through the bridge to a local server and waits for the reply. Next it
 * fills the ad base with app ids and banner sizes, and asks each of two vendor loaders for a
 * banner. The shared `replies` counter ties the game callback to `awaitReply`.
 */
package com.norrovex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovex.ad.csj.CSJLoaderImpl;
import com.norrovex.ad.gdt.GDTLoaderImpl;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.game.core.model.SDKInfo;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.stubs.qiniu.QiNiuServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the game under Robolectric: the game's activity starts the engine with its SDK app ids
 * and calls the plug-ins through the bridge; every reply that reaches the game is printed. Then
 * it plays the ad framework, the host of the ad loaders, and prints their callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Raised by the game callback for each reply; `awaitReply` polls it until it reaches the
     * wanted count.
     */
    private int replies;

    /**
     * Passed to the bridge as the game's receiver, so each reply is counted and printed with the
     * callback name it came under.
     */
    private final NativeCallbacks game = (callbackMethod, result) -> {
        replies++;
        System.out.println("game <- " + callbackMethod + ": " + result);
    };

    @Test
    public void play() throws Exception {
        // `setup()` takes the activity through create, start and resume, so it can start other
        // activities and hold views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));

        Map<String, SDKInfo> sdkConfigs = new HashMap<>();
        sdkConfigs.put("WeChat", new SDKInfo("wx-sample-app"));
        sdkConfigs.put("QQ", new SDKInfo("1100000001"));
        sdkConfigs.put("TikTok", new SDKInfo("aw-sample-key"));
        // The engine takes the activity and the SDK configs, keyed by plug-in name; this must come
        // before any bridge call.
        GameEngine.start(activity, sdkConfigs);

        // QiNiu upload, to the server stand-in on this machine
        QiNiuServer server = new QiNiuServer("sample-token", Files.createTempDirectory("qiniu").toFile());
        // `start()` returns the base URL that the upload parameters point at.
        String url = server.start();
        File file = new File(activity.getCacheDir(), "save.json");
        Files.write(file.toPath(), "{\"level\":3,\"score\":1200}".getBytes(StandardCharsets.UTF_8));
        // The upload reads the keys `url`, `token` and `filePath` from this JSON.
        String params = new JSONObject().put("url", url).put("token", "sample-token").put("filePath", file.getPath()).toString();
        System.out.println("game -> uploadQiNiu " + params);
        GameEngine.BRIDGE.callNative("uploadQiNiu", params, "onUploaded", game);
        // The server is stopped only after the reply arrives or the 10 s wait runs out, so the
        // request is not cut short.
        awaitReply(1);
        server.stop();

        // the ad framework's part: fill the ad base, init each vendor's loader, load a banner
        FrameLayout container = new FrameLayout(activity);
        // A fresh container becomes the content view, so the loop below sees only the views the
        // loaders add.
        activity.setContentView(container);
        InitializeManager manager = InitializeManager.getInstance();
        // `init` must come before the loaders run, because they read orientation and stored config
        // through this context.
        manager.init(activity);
        manager.setAppId(ADVendorType.CSJ, "5000001");
        manager.setAppId(ADVendorType.GDT, "1100000002");
        // Sizes are stored per vendor and type under keys such as `CSJ/BANNER`, so each vendor
        // needs its own entry.
        manager.setADTypeWH(ADVendorType.CSJ, ADType.BANNER, 600, 90);
        manager.setADTypeWH(ADVendorType.GDT, ADType.BANNER, 600, 90);
        IADTypeLoader[] loaders = {new CSJLoaderImpl(), new GDTLoaderImpl()};
        for (IADTypeLoader loader : loaders) {
            String name = loader.getClass().getSimpleName();
            loader.initSDK(activity, new ADSDKBuilder(true));
            AdParamsBuilder banner = new AdParamsBuilder(ADType.BANNER).setActivity(activity).setContainer(container);
            System.out.println("ad host -> " + name + " loadAD BANNER");
            loader.loadAD(banner, "banner-945", new ADBannerCallback() {
                @Override
                public void onSuccess(ADEntry entry, int width, int height) {
                    System.out.println("ad host <- " + name + " onSuccess " + width + "x" + height);
                }

                @Override
                public void onError(int code, String msg) {
                    System.out.println("ad host <- " + name + " onError " + code + " " + msg);
                }

                @Override
                public void printLog(LogEntry entry) {
                    System.out.println("ad host <- " + name + " printLog " + entry);
                }

                @Override
                public void onClickClose() {
                    System.out.println("ad host <- " + name + " onClickClose");
                }
            });
            // Advances the main looper's clock by 100 ms, so callbacks and views that the loader
            // posted there run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both loaders share the container, so the second pass also prints the first loader's
            // views.
            for (int i = 0; i < container.getChildCount(); i++) {
                View ad = container.getChildAt(i);
                System.out.println("ad host: " + name + " shows " + ad.getWidth() + "x" + ad.getHeight()
                        + " in #" + Integer.toHexString(((ColorDrawable) ad.getBackground()).getColor()));
            }
        }
    }

    /**
     * Sleeps in 10 ms steps and idles the main looper each time, so replies posted there get
     * delivered. It gives up after 10 s without failing; for example, count 1 returns as soon as
     * one reply has been counted.
     */
    private void awaitReply(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (replies < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
