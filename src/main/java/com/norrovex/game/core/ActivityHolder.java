package com.norrovex.game.core;

import android.app.Activity;
import android.content.Intent;

import com.norrovex.game.core.callback.OnHolderActivityResult;

/**
 * Starts the transparent {@link HolderActivity} over the game for an SDK that needs a foreground
 * activity, and hands its start and its results to the pending {@link OnHolderActivityResult}.
 * One request is held at a time; a new launch replaces the pending one.
 */
public class ActivityHolder {

    /**
     * Never cleared after a result, so later starts and results keep reaching it until the next
     * launch.
     */
    private OnHolderActivityResult pending;

    /**
     * The running holder, or null. Set in onStarted, and cleared by shutdown or by the holder's
     * own destroy.
     */
    private HolderActivity current;

    public void launch(Activity activity, OnHolderActivityResult result) {
        pending = result;
        // The holder reports from its onCreate, which is the first point at which pending sees it.
        activity.startActivity(new Intent(activity, HolderActivity.class));
    }

    /**
     * 关闭代理Activity
     */
    public void shutdown() {
        // Does not call finish again on a holder that is already finishing.
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
        current = null;
    }

    /**
     * Hands a reply that reaches another activity of the app (WeChat's entry activities) to the
     * pending request, as a result of the holder.
     */
    public void deliver(Activity activity, Intent data) {
        // Request code 0 with RESULT_OK marks a reply that arrived outside the holder.
        onResult(activity, 0, Activity.RESULT_OK, data);
    }

    void onStarted(HolderActivity activity) {
        current = activity;
        if (pending != null) {
            pending.onActivityStarted(activity);
        }
    }

    void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pending != null) {
            pending.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void onDestroyed(HolderActivity activity) {
        // Only the current holder clears the field, so a late destroy of an older holder keeps a
        // newer one.
        if (current == activity) {
            current = null;
        }
    }
}
