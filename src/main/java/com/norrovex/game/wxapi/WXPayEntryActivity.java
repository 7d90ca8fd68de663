package com.norrovex.game.wxapi;

/**
 * WeChat answers a payment by starting this activity; it hands the reply on as
 * {@link WXEntryActivity} does.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
