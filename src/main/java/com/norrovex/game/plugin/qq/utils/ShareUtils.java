/*
 * Routes a QQ share request from the game to the Tencent SDK. share checks that QQ is installed,
 * parses the call parameters into a ShareMedia, and dispatches on its kind in the order picture,
 * web, video, text. Each kind validates its media, builds a Bundle through ShareMediaUtils, and
 * picks a sender by the QZone flag. Each of the three senders creates a fresh ShareListener and
 * launches the holder activity. Once the activity has started, it calls the SDK and feeds the
 * activity result back to the same listener, so the SDK's outcome reaches callbackMethod through
 * ShareListener or BaseListener.
 */
package com.norrovex.game.plugin.qq.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.callback.OnHolderActivityResult;
import com.norrovex.game.core.entities.ShareMedia;
import com.norrovex.game.engine.GameEngine;
import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.engine.utils.ShareChecker;
import com.norrovex.game.plugin.qq.callback.ShareListener;
import com.tencent.tauth.Tencent;

public class ShareUtils {

    public static void share(final Tencent tencent, boolean shareToQZone, final String callParams, final String callbackMethod, final NativeCallbacks nativeCallbacks) {
        // The installed check comes before any parsing, so a missing QQ app is reported even when
        // the parameters are bad.
        if (!tencent.isQQInstalled(GameCore.GLOBAL.obtainApplication())) {
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod, BridgeCallResult.buildNotInstalledFail());
            return;
        }

        final ShareMedia shareMedia = ShareChecker.parseShareMedia(callParams, callbackMethod, nativeCallbacks);
        // parseShareMedia receives the callback target, and this method sends nothing more when it
        // returns null.
        if (shareMedia == null) return;

        // The checks run in this order, so media that matches more than one kind is shared as the
        // first match, picture before web.
        if (shareMedia.isPictureMedia()) {
            sharePictureMedia(tencent, shareMedia, shareToQZone, callParams, callbackMethod, nativeCallbacks);
        } else if (shareMedia.isWebMedia()) {
            shareWebMedia(tencent, shareMedia, shareToQZone, callParams, callbackMethod, nativeCallbacks);
        } else if (shareMedia.isVideoMedia()) {
            shareVideoMedia(tencent, shareMedia, shareToQZone, callParams, callbackMethod, nativeCallbacks);
        } else if (shareMedia.isTextMedia()) {
            shareTextMedia(tencent, shareMedia, shareToQZone, callParams, callbackMethod, nativeCallbacks);
        } else {
            // A kind none of the four checks accept gets a failure naming QQ as not supporting the
            // media type.
            GameEngine.BRIDGE.nativeCallGame(nativeCallbacks, callbackMethod,
                    BridgeCallResult.buildFail(String.format("%s不支持分享此类媒体类型", "QQ")));
        }
    }

    private static void sharePictureMedia(final Tencent tencent, ShareMedia shareMedia, boolean shareToQZone,
                                          final String callParams, final String callbackMethod, final NativeCallbacks nativeCallbacks) {
        // Stop when checkEmptyMedia returns true; it is given the callback target, and nothing
        // further is sent from here.
        if (ShareChecker.checkEmptyMedia(shareMedia.pictureMedia, callParams, callbackMethod, nativeCallbacks))
            return;

        // Pictures also need a non-empty URI list, because ShareMediaUtils iterates it without a
        // null check.
        if (ShareChecker.checkMultiMediaEmpty(shareMedia.pictureMedia.pictureUris,
                callParams, callbackMethod, nativeCallbacks))
            return;

        Bundle params = ShareMediaUtils.getPictureMedia(shareMedia.pictureMedia, shareToQZone);
        if (shareToQZone) {
            shareToQQZone(tencent, callParams, callbackMethod, params, nativeCallbacks);
        } else {
            shareToQQFriend(tencent, callParams, callbackMethod, params, nativeCallbacks);
        }
    }

    private static void shareWebMedia(final Tencent tencent, final ShareMedia shareMedia, boolean shareToQZone,
                                      final String callParams, final String callbackMethod, final NativeCallbacks nativeCallbacks) {
        if (ShareChecker.checkEmptyMedia(shareMedia.webMedia, callParams, callbackMethod, nativeCallbacks))
            return;

        Bundle params = ShareMediaUtils.getWebMedia(shareMedia.webMedia, shareToQZone);
        if (shareToQZone) {
            shareToQQZone(tencent, callParams, callbackMethod, params, nativeCallbacks);
        } else {
            shareToQQFriend(tencent, callParams, callbackMethod, params, nativeCallbacks);
        }
    }

    private static void shareVideoMedia(final Tencent tencent, final ShareMedia shareMedia, boolean shareToQZone,
                                        final String callParams, final String callbackMethod, final NativeCallbacks nativeCallbacks) {
        if (ShareChecker.checkEmptyMedia(shareMedia.videoMedia, callParams, callbackMethod, nativeCallbacks))
            return;
        Bundle params = ShareMediaUtils.getVideoMedia(shareMedia.videoMedia, shareToQZone);
        if (shareToQZone) {
            // Video and text go to QZone through publishToQzone, while picture and web use
            // shareToQzone.
            publishToQQZone(tencent, callParams, callbackMethod, params, nativeCallbacks);
        } else {
            shareToQQFriend(tencent, callParams, callbackMethod, params, nativeCallbacks);
        }
    }

    private static void shareTextMedia(final Tencent tencent, final ShareMedia shareMedia, boolean shareToQZone,
                                       final String callParams, final String callbackMethod, final NativeCallbacks nativeCallbacks) {
        if (ShareChecker.checkEmptyMedia(shareMedia.textMedia, callParams, callbackMethod, nativeCallbacks))
            return;

        // Text starts from the common title and summary, and then summary is overwritten with the
        // text content on both paths, so the description never reaches the SDK.
        Bundle params = ShareMediaUtils.getBaseOfQQ(new Bundle(), shareMedia.textMedia);
        if (shareToQZone) {
            params.putString("summary", shareMedia.textMedia.content);
            publishToQQZone(tencent, callParams, callbackMethod, params, nativeCallbacks);
        } else {
            params.putString("summary", shareMedia.textMedia.content);
            shareToQQFriend(tencent, callParams, callbackMethod, params, nativeCallbacks);
        }
    }

    private static void publishToQQZone(final Tencent tencent, final String callParams, final String callbackMethod,
                                        final Bundle params, final NativeCallbacks nativeCallbacks) {
        // A new listener per share keeps each call's callbackMethod separate; the same instance
        // handles both the SDK callback and the activity-result hand-off.
        final ShareListener shareListener = new ShareListener(callParams, callbackMethod, nativeCallbacks);
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The SDK call waits for the holder activity to start because it takes that
                // activity as its host.
                tencent.publishToQzone(activity, params, shareListener);
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // The SDK parses the returned intent and calls shareListener, which closes the
                // holder activity on every outcome.
                Tencent.handleResultData(data, shareListener);
            }
        });
    }

    private static void shareToQQZone(final Tencent tencent, final String callParams, final String callbackMethod,
                                      final Bundle params, final NativeCallbacks nativeCallbacks) {
        final ShareListener shareListener = new ShareListener(callParams, callbackMethod, nativeCallbacks);
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Same launch-then-call pattern as publishToQQZone, but using the SDK's
                // shareToQzone entry point.
                tencent.shareToQzone(activity, params, shareListener);
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                Tencent.handleResultData(data, shareListener);
            }
        });
    }

    private static void shareToQQFriend(final Tencent tencent, final String callParams, final String callbackMethod,
                                        final Bundle params, final NativeCallbacks nativeCallbacks) {
        final ShareListener shareListener = new ShareListener(callParams, callbackMethod, nativeCallbacks);
        GameCore.GLOBAL.obtainHolderActivity().launch(GameCore.GLOBAL.obtainActivity(), new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The QQ friend sender follows the same pattern, calling shareToQQ with the bundle
                // built for the friend path.
                tencent.shareToQQ(activity, params, shareListener);
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                Tencent.handleResultData(data, shareListener);
            }
        });
    }
}
