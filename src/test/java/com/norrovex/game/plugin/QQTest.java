/*
 * Tests the QQ plugin's login and share bridge methods. GameHarness starts the engine with plugin
 * "QQ" and app id "1100000001". Each call that reaches QQ launches a HolderActivity that starts QQ
 * for a result, and the test returns QQ's result to the holder and reads the game's answer. send
 * stores the holder and request that reply uses, so it comes first each round. Shares are checked
 * through the action and the parameter bundle the holder sends.
 */
package com.norrovex.game.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.norrovex.game.GameHarness;
import com.norrovex.game.core.HolderActivity;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QQTest {

    /**
     * Recreated in setUp, so every test starts with QQ configured and not installed.
     */
    private GameHarness game;

    private ActivityController<HolderActivity> holder;

    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        game = new GameHarness("QQ", "1100000001");
    }

    private void installQQ() {
        PackageInfo info = new PackageInfo();
        info.packageName = Tencent.QQ_PACKAGE;
        shadowOf(game.activity.getPackageManager()).installPackage(info);
    }

    /**
     * Makes the bridge call and returns what the holder sent to QQ.
     */
    private Intent send(String method, String params) {
        // Each request must be addressed to the QQ package and carry the app id from setUp.
        game.call(method, params);
        holder = game.startHolder();
        request = shadowOf(holder.get()).getNextStartedActivityForResult();
        assertNotNull("nothing was sent to QQ", request);
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        assertEquals("1100000001", request.intent.getStringExtra(Tencent.EXTRA_APP_ID));
        return request.intent;
    }

    /**
     * Checks the action QQ is asked to perform and returns the bundle of share fields.
     */
    private Bundle share(String method, String params, String action) {
        Intent intent = send(method, params);
        assertEquals(action, intent.getStringExtra(Tencent.EXTRA_ACTION));
        return intent.getBundleExtra(Tencent.EXTRA_PARAMS);
    }

    /**
     * QQ's answer to the holder's request.
     */
    private JSONObject reply(int resultCode, Intent result) {
        // Idling the main looper delivers the plugin's answer to the game.
        shadowOf(holder.get()).receiveResult(request.intent, resultCode, result);
        GameHarness.idle();
        return game.last();
    }

    private JSONObject reply(String response) {
        // QQ's JSON reply rides in the response extra of an OK result.
        return reply(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, response));
    }

    @Test
    public void loginAnswersTheTokenAndClosesTheHolder() throws Exception {
        installQQ();
        Intent intent = send("loginQQ", "");
        assertEquals("login", intent.getStringExtra(Tencent.EXTRA_ACTION));
        assertEquals("all", intent.getStringExtra(Tencent.EXTRA_SCOPE));

        // openid, access_token and expires_in come back renamed as openId, accessToken and
        // expiresIn.
        JSONObject answer = reply("{\"openid\":\"open-1\",\"access_token\":\"token-1\",\"expires_in\":7776000}");
        assertEquals(BridgeCallResult.CODE_SUCCESS, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("open-1", data.getString("openId"));
        assertEquals("token-1", data.getString("accessToken"));
        assertEquals(7776000, data.getInt("expiresIn"));
        assertTrue(holder.get().isFinishing());
    }

    @Test
    public void loginFailuresAreAnswered() throws Exception {
        installQQ();
        send("loginQQ", "");
        // A reply without an access token is answered CODE_FAIL, and the holder finishes.
        assertEquals(BridgeCallResult.CODE_FAIL, reply("{\"openid\":\"open-1\"}").getInt("code"));
        assertTrue(holder.get().isFinishing());

        send("loginQQ", "");
        // A cancelled result with no data becomes CODE_CANCEL.
        assertEquals(BridgeCallResult.CODE_CANCEL, reply(Activity.RESULT_CANCELED, null).getInt("code"));

        send("loginQQ", "");
        // QQ's own error code and message reach the game unchanged.
        JSONObject answer = reply(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, 100030).putExtra(Tencent.EXTRA_ERROR_MSG, "no permission"));
        assertEquals(100030, answer.getInt("code"));
        assertEquals("no permission", answer.getString("message"));
    }

    @Test
    public void sharesCarryTheBundleOfTheirMedia() throws Exception {
        installQQ();
        // A web share to a friend uses req_type 1 and maps title, description, webUrl and thumbUri
        // to title, summary, targetUrl and imageUrl.
        Bundle web = share("shareQQFriend", "{\"mediaType\":2,\"webMedia\":{\"title\":\"t\",\"description\":\"d\",\"webUrl\":\"https://game.example\",\"thumbUri\":\"https://game.example/t.png\"}}", "shareToQQ");
        assertEquals(1, web.getInt("req_type"));
        assertEquals("t", web.getString("title"));
        assertEquals("d", web.getString("summary"));
        assertEquals("https://game.example", web.getString("targetUrl"));
        assertEquals("https://game.example/t.png", web.getString("imageUrl"));
        assertEquals(BridgeCallResult.CODE_SUCCESS, reply("{\"ret\":0}").getInt("code"));
        assertTrue(holder.get().isFinishing());

        // A local picture to a friend uses req_type 5 with the path as imageLocalUrl.
        Bundle picture = share("shareQQFriend", "{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"/sdcard/a.png\"]}}", "shareToQQ");
        assertEquals(5, picture.getInt("req_type"));
        assertEquals("/sdcard/a.png", picture.getString("imageLocalUrl"));

        // A remote picture to QZone goes through shareToQzone with req_type 1 and imageUrl.
        Bundle zonePicture = share("shareQQZone", "{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"https://game.example/a.png\"]}}", "shareToQzone");
        assertEquals(1, zonePicture.getInt("req_type"));
        assertEquals("https://game.example/a.png", zonePicture.getString("imageUrl"));

        // A local video to QZone is published with req_type 3, carrying both videoPath and
        // targetUrl.
        Bundle video = share("shareQQZone", "{\"mediaType\":4,\"videoMedia\":{\"targetUrl\":\"https://game.example/v\",\"videoUris\":[\"/sdcard/v.mp4\"]}}", "publishToQzone");
        assertEquals(3, video.getInt("req_type"));
        assertEquals("/sdcard/v.mp4", video.getString("videoPath"));
        assertEquals("https://game.example/v", video.getString("targetUrl"));

        // A remote video to a friend is sent with req_type 2 and its URL as audio_url.
        Bundle friendVideo = share("shareQQFriend", "{\"mediaType\":4,\"videoMedia\":{\"videoUris\":[\"https://game.example/v.mp4\"]}}", "shareToQQ");
        assertEquals(2, friendVideo.getInt("req_type"));
        assertEquals("https://game.example/v.mp4", friendVideo.getString("audio_url"));

        // Text to QZone is published with its content as summary.
        Bundle text = share("shareQQZone", "{\"mediaType\":8,\"textMedia\":{\"title\":\"t\",\"content\":\"come and play\"}}", "publishToQzone");
        assertEquals("come and play", text.getString("summary"));
        assertEquals("t", text.getString("title"));
    }

    @Test
    public void withoutQQCallsAreAnsweredNotInstalled() throws Exception {
        // Without QQ, both shares are answered CODE_NOT_INSTALLED at once, without a holder.
        game.call("shareQQFriend", "{\"mediaType\":8,\"textMedia\":{\"content\":\"c\"}}");
        assertEquals(BridgeCallResult.CODE_NOT_INSTALLED, game.last().getInt("code"));
        game.call("shareQQZone", "{\"mediaType\":8,\"textMedia\":{\"content\":\"c\"}}");
        assertEquals(BridgeCallResult.CODE_NOT_INSTALLED, game.last().getInt("code"));

        // Login still goes through the holder, which answers with Tencent's own not-installed code
        // and finishes.
        game.call("loginQQ", "");
        holder = game.startHolder();
        assertEquals(Tencent.ERROR_NOT_INSTALLED, game.last().getInt("code"));
        assertTrue(holder.get().isFinishing());
    }

    @Test
    public void unsupportedMediaIsAnswered() throws Exception {
        installQQ();
        // mediaType 16 is refused with a fixed message even with QQ installed.
        game.call("shareQQFriend", "{\"mediaType\":16}");
        assertEquals("QQ不支持分享此类媒体类型", game.last().getString("message"));
    }
}
