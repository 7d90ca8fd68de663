package com.norrovex.game;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.norrovex.game.core.HolderActivity;
import com.norrovex.game.core.model.SDKInfo;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the game in tests: starts the engine from a game activity, calls the bridge, and records
 * the answers that reach its callbacks.
 */
public class GameHarness implements NativeCallbacks {

    public final Activity activity;

    /**
     * answers and answeredMethods grow together, one entry per callback at the same index.
     */
    public final List<JSONObject> answers = new ArrayList<>();

    public final List<String> answeredMethods = new ArrayList<>();

    /**
     * pluginIds come as pairs of plugin id and app id. The loop bound drops an odd last id, e.g.
     * ("WeChat", "wx-app", "QQ") configures only WeChat.
     */
    public GameHarness(String... pluginIds) {
        // Runs before the engine starts, so no root from an earlier test is used.
        forgetFileProviderRoots();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        Map<String, SDKInfo> configs = new HashMap<>();
        for (int i = 0; i + 1 < pluginIds.length; i += 2) {
            configs.put(pluginIds[i], new SDKInfo(pluginIds[i + 1]));
        }
        GameEngine.start(activity, configs);
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while Robolectric gives every
     * test a new data folder: the cache is emptied so the roots are resolved for this test's app.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of running with stale roots.
            throw new AssertionError(e);
        }
    }

    @Override
    public void onNativeCallback(String callbackMethod, String result) {
        // A result that is not JSON fails the test, with the raw result as the message.
        answeredMethods.add(callbackMethod);
        try {
            answers.add(new JSONObject(result));
        } catch (JSONException e) {
            throw new AssertionError(result, e);
        }
    }

    public void call(String method, String params) {
        // Idling runs what the call posted to the main looper, so answers given there are recorded
        // before call returns.
        GameEngine.BRIDGE.callNative(method, params, "onAnswer", this);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for an answer that comes from another thread through the main looper.
     */
    public JSONObject awaitAnswer() throws InterruptedException {
        // Waits at most ten seconds, polling every 10 ms. It returns as soon as any answer exists,
        // so use it only while this harness has none yet.
        long end = System.currentTimeMillis() + 10_000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        return last();
    }

    public JSONObject last() {
        assertNotNull("no answer reached the game", answers.isEmpty() ? null : answers.get(answers.size() - 1));
        return answers.get(answers.size() - 1);
    }

    /**
     * Runs the holder activity that the last bridge call launched from the game activity.
     */
    public ActivityController<HolderActivity> startHolder() {
        // getNextStartedActivity takes the intent off the queue, so each launch can be run by only
        // one startHolder.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no holder activity was launched", intent);
        ActivityController<HolderActivity> holder = Robolectric.buildActivity(HolderActivity.class, intent).setup();
        idle();
        return holder;
    }
}
