/*
 * Reports its own creation, its results and its destruction to the shared `ActivityHolder`, which
 * forwards the first two to the pending request.
 */
package com.norrovex.game.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 透明代理Activity: the SDKs start their apps from it and their results come back to it.
 */
public class HolderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after `super`, so the request gets an activity that is already created.
        GameCore.GLOBAL.obtainHolderActivity().onStarted(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameCore.GLOBAL.obtainHolderActivity().onResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Called before `super`. The holder clears its reference only if it still points at this
        // instance, so a newer holder stays.
        GameCore.GLOBAL.obtainHolderActivity().onDestroyed(this);
        super.onDestroy();
    }
}
