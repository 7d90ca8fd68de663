package com.norrovex.game.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.norrovex.game.core.GameCore;

/**
 * WeChat answers a request by starting this activity of the app, not the one that sent it: the
 * Intent goes on to the pending holder request, whose listener answers the game.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameCore.GLOBAL.obtainHolderActivity().deliver(this, getIntent());
        // Finished at once so the empty activity never stays on screen; the reply has already been
        // passed on.
        finish();
    }
}
