/*
 * Acts as the app side of ad loading under Robolectric. The constructor prepares the shared
 * InitializeManager with an app id and per-type sizes, initializes the loader under test and
 * drains the main looper. Tests build requests with params, pass the host as the callback, advance
 * the looper with run or runFor, and then check events, logs, entry and the container's first
 * child. Each callback except printLog appends a short string to events, so last shows the latest
 * outcome.
 */
package com.norrovex.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.AdVendorEntry;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the ad host in tests: fills InitializeManager, inits a loader, loads into a container of
 * the game activity and records what reaches the callbacks.
 */
public class AdHost implements ADSplashCallback, ADBannerCallback, ADVideoCallback, ADInsertCallback {

    /**
     * setup takes the activity through create, start and resume, so it is live before any ad is
     * loaded.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public final FrameLayout container = new FrameLayout(activity);

    public final List<String> events = new ArrayList<>();

    public final List<LogEntry> logs = new ArrayList<>();

    public ADEntry entry;

    public boolean abort;

    public AdHost(IADTypeLoader loader, ADVendorType vendor) {
        // Makes the container the activity's content, so ads added to it are attached to a window.
        activity.setContentView(container);
        InitializeManager manager = InitializeManager.getInstance();
        manager.init(activity);
        manager.setAppId(vendor, "app-1");
        // Sizes are set again on the singleton at every construction, so a test that changes one
        // does not carry it into the next test.
        manager.setADTypeWH(vendor, ADType.BANNER, 600, 90);
        manager.setADTypeWH(vendor, ADType.DIALOG_BANNER, 300, 250);
        manager.setADTypeWH(vendor, ADType.INSERT_POP, 300, 300);
        loader.initSDK(activity, new ADSDKBuilder(true));
        run();
    }

    public AdParamsBuilder params(ADType type) {
        return new AdParamsBuilder(type).setActivity(activity).setContainer(container);
    }

    public AdParamsBuilder params(ADType type, String style) {
        return params(type).setAdVendorEntry(new AdVendorEntry(style));
    }

    public static void run() {
        // Advances the paused main looper by 100 ms of virtual time, running posted work that is
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public String last() {
        // Returns null when no callback has fired yet.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    public View shown() {
        return container.getChildAt(0);
    }

    public static View tagged(View view, String tag) {
        // The view must be a ViewGroup, or the cast throws.
        return ((ViewGroup) view).findViewWithTag(tag);
    }

    @Override
    public void onSuccess() {
        events.add("success");
    }

    @Override
    public void onSuccess(ADEntry entry, int width, int height) {
        // Kept so tests can compare ad views or recycle the entry.
        this.entry = entry;
        events.add("success " + width + "x" + height);
    }

    @Override
    public void onSuccess(boolean reward) {
        events.add("success " + reward);
    }

    @Override
    public boolean abortAD(AdParamsBuilder builder) {
        events.add("abort?");
        // Records the question before answering, so a test can see that the loader asked.
        return abort;
    }

    @Override
    public void onError(int code, String msg) {
        events.add("error " + code);
    }

    @Override
    public void printLog(LogEntry entry) {
        logs.add(entry);
    }

    @Override
    public void onClickClose() {
        events.add("close");
    }
}
