/*
 * Fakes an installed Weibo through package-manager entries: a signed package, an SSO service and
 * two exported activities, with the SDK classes instrumented through @Config. setUp waits for the
 * SDK's asynchronous registration, detected from the GameCore log line. A login result reaches the
 * holder in one step through receiveResult. A share result takes two steps, from the composer to
 * ShareTransActivity and from there to the holder, and each helper then idles and returns the
 * harness's latest answer.
 */
package com.norrovex.game.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.norrovex.game.GameHarness;
import com.norrovex.game.core.HolderActivity;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.plugin.sina.utils.ShareMediaUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.ShareTransActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * loginSina and shareSina through the bridge and the served Weibo SDK, with Weibo's part played as
 * the device's Weibo app answers (shared/WEIBO.md).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.sina", "com.weibo"})
public class WeiboTest {

    private static final String WEIBO = "com.sina.weibo";

    /** Weibo's public certificate, whose MD5 the SDK checks */
    private static final String CERTIFICATE = "30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e"
            + "3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e"
            + "612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f"
            + "6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f323036"
            + "30303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e"
            + "060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e"
            + "612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e61292043"
            + "6f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e903"
            + "3111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c"
            + "0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29"
            + "ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adf"
            + "d70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c"
            + "4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907"
            + "fc1fe2b1ae5a0dec954ed831c0bea4";

    /** The SDK registers once in a sandbox and answers only its first registerApp. */
    private static boolean registered;

    private GameHarness game;

    private File picture;

    private ActivityController<HolderActivity> holder;

    private ShadowActivity.IntentForResult toTrans;

    private ActivityController<ShareTransActivity> trans;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness("Sina", "wb-app-key");
        // Polls for up to 10 s, sleeping 10 ms and idling the main looper each round, until the
        // init log appears; once the static flag is true, later tests skip the wait.
        long end = System.currentTimeMillis() + 10_000;
        while (!registered && System.currentTimeMillis() < end) {
            registered = ShadowLog.getLogsForTag("GameCore").stream().anyMatch(log -> log.msg.equals("sina init succeed"));
            Thread.sleep(10);
            GameHarness.idle();
        }
        assertTrue("the Weibo SDK did not register", registered);
        picture = new File(game.activity.getCacheDir(), "shot.png");
        // A blank 120 by 80 PNG; these dimensions are checked again after decoding the image Weibo
        // receives.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
    }

    /**
     * Weibo as a device has it: its signed package, the SSO service the installed check finds, the
     * SSO activity and the composer.
     */
    private void installWeibo() {
        ShadowPackageManager packages = shadowOf(game.activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = WEIBO;
        // The package is signed with CERTIFICATE, so the SDK's MD5 check on Weibo's signature
        // matches.
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WEIBO;
        packages.installPackage(info);
        ServiceInfo sso = new ServiceInfo();
        sso.packageName = WEIBO;
        sso.name = "com.sina.weibo.business.RemoteSSOService";
        sso.exported = true;
        packages.addOrUpdateService(sso);
        // The SSO service is registered both as a component and with an intent filter on the
        // sdkidentity action.
        packages.addIntentFilterForService(new ComponentName(WEIBO, sso.name), filter("com.sina.weibo.action.sdkidentity"));
        for (String name : new String[]{"com.sina.weibo.SSOActivity", "com.sina.weibo.composerinde.ComposerDispatchActivity"}) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = WEIBO;
            activity.name = name;
            activity.exported = true;
            packages.addOrUpdateActivity(activity);
        }
        // The composer's filter carries the action that share asserts on the intent sent to Weibo.
        packages.addIntentFilterForActivity(new ComponentName(WEIBO, "com.sina.weibo.composerinde.ComposerDispatchActivity"),
                filter("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY"));
    }

    // CATEGORY_DEFAULT is added because Android resolves implicit intents passed to startActivity
    // only to filters that declare it; the same helper also builds the service filter.
    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /**
     * Calls loginSina and returns the SSO request that reached Weibo.
     */
    private ShadowActivity.IntentForResult login() {
        game.call("loginSina", "");
        holder = game.startHolder();
        // The holder started for the call launches Weibo's SSO activity for a result; the returned
        // record holds both the intent and its request code.
        return shadowOf(holder.get()).getNextStartedActivityForResult();
    }

    private JSONObject answerLogin(ShadowActivity.IntentForResult sso, int resultCode, Intent data) {
        // The result is handed to the holder as if SSO returned it; idling lets the answer reach
        // the harness.
        shadowOf(holder.get()).receiveResult(sso.intent, resultCode, data);
        GameHarness.idle();
        return game.last();
    }

    @Test
    public void loginSendsTheAppKeyToWeiboAndAnswersItsToken() throws Exception {
        installWeibo();
        ShadowActivity.IntentForResult sso = login();
        assertEquals(new ComponentName(WEIBO, "com.sina.weibo.SSOActivity"), sso.intent.getComponent());
        assertEquals(32973, sso.requestCode);
        assertEquals("wb-app-key", sso.intent.getStringExtra("appKey"));

        Intent token = new Intent();
        token.putExtra("uid", "u-1");
        token.putExtra("access_token", "token-1");
        // expires_in arrives as a string, and the test asserts only that the answer's expireTime
        // is positive, not its exact value.
        token.putExtra("expires_in", "3600");
        token.putExtra("refresh_token", "refresh-1");
        JSONObject answer = answerLogin(sso, Activity.RESULT_OK, token);
        assertEquals(BridgeCallResult.CODE_SUCCESS, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("u-1", data.getString("uid"));
        assertEquals("token-1", data.getString("accessToken"));
        assertTrue(data.getLong("expireTime") > 0);
        assertTrue(holder.get().isFinishing());
    }

    @Test
    public void loginCancelMissingTokenAndErrorsAnswerFailures() throws Exception {
        installWeibo();
        // RESULT_CANCELED with no data is answered as a cancel, and the holder finishes in each
        // case.
        assertEquals(BridgeCallResult.CODE_CANCEL, answerLogin(login(), Activity.RESULT_CANCELED, null).getInt("code"));
        assertTrue(holder.get().isFinishing());

        Intent noToken = new Intent();
        noToken.putExtra("uid", "u-1");
        // RESULT_OK with a uid but no access_token is answered with the message "Session Invalid".
        assertEquals("Session Invalid", answerLogin(login(), Activity.RESULT_OK, noToken).getString("message"));
        assertTrue(holder.get().isFinishing());

        Intent error = new Intent();
        error.putExtra("error", "invalid_client");
        error.putExtra("error_type", "21324");
        error.putExtra("error_description", "app key not found");
        JSONObject answer = answerLogin(login(), Activity.RESULT_OK, error);
        // An error reply is answered with code -5, and its message is the error_type value, not
        // the description.
        assertEquals(-5, answer.getInt("code"));
        assertEquals("21324", answer.getString("message"));
        assertTrue(holder.get().isFinishing());
    }

    @Test
    public void withoutWeiboLoginAndShareAnswerNotInstalled() throws Exception {
        // Without installWeibo both calls are answered as not installed, and the game activity
        // starts nothing.
        game.call("loginSina", "");
        assertEquals(BridgeCallResult.CODE_NOT_INSTALLED, game.last().getInt("code"));
        game.call("shareSina", "{\"mediaType\":8,\"textMedia\":{\"content\":\"c\"}}");
        assertEquals(BridgeCallResult.CODE_NOT_INSTALLED, game.last().getInt("code"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    /**
     * Calls shareSina, runs the SDK's ShareTransActivity that the holder starts, and returns the
     * message it sends to Weibo's composer. The SDK drops a share within 5 s of the last one.
     */
    private Intent share(String params) {
        // 6 s of looper time is one second beyond the SDK's drop window, so back-to-back shares
        // within one test are not discarded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        game.call("shareSina", params);
        holder = game.startHolder();
        toTrans = shadowOf(holder.get()).getNextStartedActivityForResult();
        // The holder starts ShareTransActivity for a result; it is built from that intent, and it
        // then starts Weibo's composer for a result.
        trans = Robolectric.buildActivity(ShareTransActivity.class, toTrans.intent).setup();
        Intent composer = shadowOf(trans.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY", composer.getAction());
        return composer;
    }

    /**
     * Weibo's composer answers ShareTransActivity, whose result Android hands to the holder.
     */
    private JSONObject answerShare(Intent composer, int resultCode, int errorCode) {
        Intent data = new Intent();
        // The reply echoes the composer's share_back_flag and carries the error code: 0 is
        // answered as success, while 2 is answered as CODE_FAIL.
        data.putExtra("share_back_flag", composer.getStringExtra("share_back_flag"));
        data.putExtra("_weibo_resp_errcode", errorCode);
        shadowOf(trans.get()).receiveResult(composer, resultCode, data);
        // One second of looper time lets ShareTransActivity handle the reply and finish; its own
        // result code and intent are then forwarded to the holder under the intent that started
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(trans.get().isFinishing());
        shadowOf(holder.get()).receiveResult(toTrans.intent, shadowOf(trans.get()).getResultCode(), shadowOf(trans.get()).getResultIntent());
        GameHarness.idle();
        assertTrue(holder.get().isFinishing());
        return game.last();
    }

    @Test
    public void pictureAndTextSharesReachWeibosComposerAndAnswerSuccess() throws Exception {
        installWeibo();
        Intent composer = share("{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"" + picture + "\"]}}");
        // The picture travels as encoded bytes; decoding them gives back 120 by 80, so it was not
        // resized.
        byte[] image = ((ImageObject) composer.getParcelableExtra("_weibo_message_image")).imageData;
        Bitmap decoded = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(120, decoded.getWidth());
        assertEquals(80, decoded.getHeight());
        assertEquals(BridgeCallResult.CODE_SUCCESS, answerShare(composer, Activity.RESULT_OK, 0).getInt("code"));

        composer = share("{\"mediaType\":8,\"textMedia\":{\"title\":\"t\",\"content\":\"come and play\"}}");
        assertEquals("come and play", ((TextObject) composer.getParcelableExtra("_weibo_message_text")).text);
        assertEquals(BridgeCallResult.CODE_SUCCESS, answerShare(composer, Activity.RESULT_OK, 0).getInt("code"));
        // Each share adds exactly one answer.
        assertEquals(2, game.answers.size());
    }

    @Test
    public void shareCancelledOrFailedInWeiboAnswersAFailure() throws Exception {
        installWeibo();
        String text = "{\"mediaType\":8,\"textMedia\":{\"content\":\"come and play\"}}";
        assertEquals(BridgeCallResult.CODE_CANCEL, answerShare(share(text), Activity.RESULT_CANCELED, 0).getInt("code"));
        // RESULT_OK with error code 2 is answered as CODE_FAIL with the message "fail".
        JSONObject failed = answerShare(share(text), Activity.RESULT_OK, 2);
        assertEquals(BridgeCallResult.CODE_FAIL, failed.getInt("code"));
        assertEquals("fail", failed.getString("message"));
    }

    @Test
    public void unsupportedOrEmptyMediaIsAnsweredWithoutReachingWeibo() throws Exception {
        installWeibo();
        game.call("shareSina", "{\"mediaType\":16}");
        assertEquals("微博不支持分享此类媒体类型", game.last().getString("message"));
        // A web type without webMedia and an empty picture list are each answered too, so three
        // calls leave three answers, the last one CODE_FAIL.
        game.call("shareSina", "{\"mediaType\":2}");
        game.call("shareSina", "{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[]}}");
        assertEquals(3, game.answers.size());
        assertEquals(BridgeCallResult.CODE_FAIL, game.last().getInt("code"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void webAndVideoMessagesAreBuiltFromTheGamesMedia() {
        // Builds the message directly, bypassing the bridge; the text object joins title and
        // description with a space, so "t" and "d" give "t d", and the thumbnail comes from the
        // picture file.
        WeiboMultiMessage web = ShareMediaUtils.getShareMedia("{\"mediaType\":2,\"webMedia\":{\"title\":\"t\",\"description\":\"d\",\"webUrl\":\"https://game.example\",\"thumbUri\":\"" + picture + "\"}}", "onShared", game);
        assertEquals("t", web.mediaObject.title);
        assertEquals("d", web.mediaObject.description);
        assertEquals("https://game.example", web.mediaObject.actionUrl);
        assertTrue(web.mediaObject.thumbData.length > 0);
        assertEquals("t", web.textObject.title);
        assertEquals("d", web.textObject.description);
        assertEquals("t d", web.textObject.text);

        WeiboMultiMessage video = ShareMediaUtils.getShareMedia("{\"mediaType\":4,\"videoMedia\":{\"videoUris\":[\"" + picture + "\"]}}", "onShared", game);
        // The video source is the file Uri of the given path, and neither build posts an answer.
        assertEquals(Uri.fromFile(picture), video.videoSourceObject.videoPath);
        assertTrue(game.answers.isEmpty());
    }
}
