/*
 * Tests the TikTok plugin's login and share through Douyin. GameHarness starts the engine with
 * plugin "TikTok" and client key "aw-key". A bridge call launches a HolderActivity that starts
 * Douyin for a result, and the test plays Douyin's result back to the holder and reads the game's
 * answer. send stores the holder and request that reply needs, so send comes first each round.
 * installDouyin registers the Douyin package with Robolectric's package manager; without it, login
 * answers CODE_NOT_INSTALLED.
 */
package com.norrovex.game.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.norrovex.game.GameHarness;
import com.norrovex.game.core.HolderActivity;
import com.norrovex.game.engine.model.BridgeCallResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DouyinTest {

    private GameHarness game;

    private ActivityController<HolderActivity> holder;

    /**
     * The request the holder sent, kept so reply can return a result for that same intent.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        game = new GameHarness("TikTok", "aw-key");
    }

    private void installDouyin() {
        PackageInfo info = new PackageInfo();
        info.packageName = DouYinOpenApi.DOUYIN_PACKAGE;
        shadowOf(game.activity.getPackageManager()).installPackage(info);
    }

    /**
     * Each request must be addressed to the Douyin package and carry the client key from setUp.
     */
    private Intent send(String method, String params) {
        game.call(method, params);
        holder = game.startHolder();
        request = shadowOf(holder.get()).getNextStartedActivityForResult();
        assertNotNull("nothing was sent to Douyin", request);
        assertEquals(DouYinOpenApi.DOUYIN_PACKAGE, request.intent.getPackage());
        assertEquals("aw-key", request.intent.getStringExtra(DouYinOpenApi.EXTRA_CLIENT_KEY));
        return request.intent;
    }

    /**
     * The result always comes back with RESULT_OK, so the outcome rests only on the extras; idling
     * the main looper delivers the answer to the game.
     */
    private JSONObject reply(Intent result) {
        shadowOf(holder.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        GameHarness.idle();
        return game.last();
    }

    /**
     * In these tests type 2 is used for login results and type 4 for share results.
     */
    private static Intent answer(int type, int errorCode) {
        return new Intent().putExtra(DouYinOpenApi.EXTRA_TYPE, type).putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, errorCode);
    }

    @Test
    public void loginAnswersTheAuthCodeAndClosesTheHolder() throws Exception {
        installDouyin();
        assertEquals("user_info", send("loginTikTok", "").getStringExtra(DouYinOpenApi.EXTRA_SCOPE));

        // The auth code comes back to the game as "accessToken", with state and granted
        // permissions alongside.
        JSONObject answer = reply(answer(2, 0).putExtra(DouYinOpenApi.EXTRA_AUTH_CODE, "code-1")
                .putExtra(DouYinOpenApi.EXTRA_STATE, "st").putExtra(DouYinOpenApi.EXTRA_GRANTED_PERMISSIONS, "user_info"));
        assertEquals(BridgeCallResult.CODE_SUCCESS, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("code-1", data.getString("accessToken"));
        assertEquals("st", data.getString("state"));
        assertEquals("user_info", data.getString("grantedPermissions"));
        assertTrue(holder.get().isFinishing());
    }

    @Test
    public void loginFailuresAreAnswered() throws Exception {
        installDouyin();
        send("loginTikTok", "");
        // Error code -2 becomes CODE_CANCEL, and -1 a generic "Unknown Error".
        assertEquals(BridgeCallResult.CODE_CANCEL, reply(answer(2, -2)).getInt("code"));
        send("loginTikTok", "");
        assertEquals("Unknown Error", reply(answer(2, -1)).getString("message"));
        send("loginTikTok", "");
        // A share-type result to a login request is refused as the wrong type.
        assertEquals("Response Type Error", reply(answer(4, 0)).getString("message"));
        send("loginTikTok", "");
        // A result with no extras is answered "ErrorIntent", and the holder still finishes.
        assertEquals("ErrorIntent", reply(new Intent()).getString("message"));
        assertTrue(holder.get().isFinishing());
    }

    @Test
    public void sharesSendContentUrisOfTheLocalFiles() throws Exception {
        installDouyin();
        File first = new File(game.activity.getCacheDir(), "a.png");
        File second = new File(game.activity.getCacheDir(), "b.png");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{2});

        // Local files become content URIs under "com.norrovex.game.share" in their order, and the
        // remote URL is dropped: three entries give two paths.
        Intent pictures = send("shareTikTok", "{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"" + first + "\",\"https://game.example/c.png\",\"" + second + "\"]}}");
        List<String> paths = pictures.getStringArrayListExtra(DouYinOpenApi.EXTRA_IMAGE_PATHS);
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).startsWith("content://com.norrovex.game.share/") && paths.get(0).endsWith("/a.png"));
        assertTrue(paths.get(1).endsWith("/b.png"));
        assertEquals(BridgeCallResult.CODE_SUCCESS, reply(answer(4, 0)).getInt("code"));
        assertTrue(holder.get().isFinishing());

        // mediaType 4 sends videos the same way as paths in the video extra.
        Intent video = send("shareTikTok", "{\"mediaType\":4,\"videoMedia\":{\"videoUris\":[\"" + first + "\"]}}");
        assertTrue(video.getStringArrayListExtra(DouYinOpenApi.EXTRA_VIDEO_PATHS).get(0).startsWith("content://com.norrovex.game.share/"));
    }

    @Test
    public void withoutDouyinOrWithOtherMediaCallsAreAnswered() throws Exception {
        // Without Douyin the holder still starts, answers CODE_NOT_INSTALLED and finishes.
        game.call("loginTikTok", "");
        holder = game.startHolder();
        assertEquals(BridgeCallResult.CODE_NOT_INSTALLED, game.last().getInt("code"));
        assertTrue(holder.get().isFinishing());

        // Text (8) and web (2) media are refused with a fixed message before any holder is
        // launched.
        game.call("shareTikTok", "{\"mediaType\":8,\"textMedia\":{\"content\":\"c\"}}");
        assertEquals("抖音不支持分享此类媒体类型", game.last().getString("message"));
        game.call("shareTikTok", "{\"mediaType\":2,\"webMedia\":{\"webUrl\":\"https://game.example\"}}");
        assertEquals("抖音不支持分享此类媒体类型", game.last().getString("message"));

        // With only a remote URL and an empty entry, no local path is left to share.
        game.call("shareTikTok", "{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"https://game.example/a.png\",\"\"]}}");
        assertEquals("分享媒体地址为空", game.last().getString("message"));
        // A remote-only video list is answered the same way, bringing the total to five answers.
        game.call("shareTikTok", "{\"mediaType\":4,\"videoMedia\":{\"videoUris\":[\"https://game.example/a.mp4\"]}}");
        assertEquals(5, game.answers.size());
    }
}
