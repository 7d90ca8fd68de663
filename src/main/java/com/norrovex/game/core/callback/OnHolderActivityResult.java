package com.norrovex.game.core.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the holder activity once it runs, and the results it gets.
 */
public interface OnHolderActivityResult {

    /**
     * Called on every holder start while this request is the pending one.
     */
    void onActivityStarted(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
