package com.norrovex.game.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.norrovex.game.GameHarness;
import com.norrovex.game.core.GameCore;
import com.norrovex.game.core.HolderActivity;
import com.norrovex.game.core.callback.OnHolderActivityResult;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.plugin.sina.callback.LoginListener;
import com.norrovex.game.plugin.sina.callback.ShareListener;
import com.norrovex.game.plugin.sina.utils.ShareMediaUtils;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.common.UiError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

    private GameHarness game;

    private File picture;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        picture = new File(game.activity.getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
    }

    private WeiboMultiMessage message(String json) {
        return ShareMediaUtils.getShareMedia(json, "onShared", game);
    }

    @Test
    public void shareMessagesAreBuiltFromTheGamesMedia() {
        WeiboMultiMessage pictureMessage = message("{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"" + picture + "\"]}}");
        Bitmap decoded = BitmapFactory.decodeByteArray(pictureMessage.imageObject.imageData, 0, pictureMessage.imageObject.imageData.length);
        assertEquals(120, decoded.getWidth());
        assertEquals(80, decoded.getHeight());

        WeiboMultiMessage web = message("{\"mediaType\":2,\"webMedia\":{\"title\":\"t\",\"description\":\"d\",\"webUrl\":\"https://game.example\",\"thumbUri\":\"" + picture + "\"}}");
        assertEquals("t", web.mediaObject.title);
        assertEquals("d", web.mediaObject.description);
        assertEquals("https://game.example", web.mediaObject.actionUrl);
        assertTrue(web.mediaObject.thumbData.length > 0);
        assertEquals("t", web.textObject.title);
        assertEquals("d", web.textObject.description);

        WeiboMultiMessage video = message("{\"mediaType\":4,\"videoMedia\":{\"videoUris\":[\"" + picture + "\"]}}");
        assertEquals(Uri.fromFile(picture), video.videoSourceObject.videoPath);

        WeiboMultiMessage text = message("{\"mediaType\":8,\"textMedia\":{\"title\":\"t\",\"description\":\"d\",\"content\":\"come and play\"}}");
        assertEquals("come and play", text.textObject.text);
        assertEquals("t", text.textObject.title);
        assertEquals("d", text.textObject.description);
        assertTrue(game.answers.isEmpty());
    }

    @Test
    public void unsupportedOrEmptyMediaIsAnsweredWithAFailure() throws Exception {
        assertNull(message("{\"mediaType\":16}"));
        assertEquals("微博不支持分享此类媒体类型", game.last().getString("message"));
        assertNull(message("{\"mediaType\":2}"));
        assertNull(message("{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[]}}"));
        assertEquals(3, game.answers.size());
        assertEquals(BridgeCallResult.CODE_FAIL, game.last().getInt("code"));
    }

    private ActivityController<HolderActivity> holder() {
        GameCore.GLOBAL.obtainHolderActivity().launch(game.activity, new OnHolderActivityResult() {
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        });
        return game.startHolder();
    }

    @Test
    public void loginResultsAnswerTheGameAndCloseTheHolder() throws Exception {
        LoginListener listener = new LoginListener("", "onLogin", game);
        Bundle values = new Bundle();
        values.putString("uid", "u-1");
        values.putString("access_token", "token-1");
        values.putString("expires_in", "3600");
        ActivityController<HolderActivity> holder = holder();
        listener.onComplete(Oauth2AccessToken.parseAccessToken(values));
        JSONObject data = game.last().getJSONObject("data");
        assertEquals("u-1", data.getString("uid"));
        assertEquals("token-1", data.getString("accessToken"));
        assertTrue(data.getLong("expireTime") > 0);
        assertTrue(holder.get().isFinishing());

        values.remove("access_token");
        holder = holder();
        listener.onComplete(Oauth2AccessToken.parseAccessToken(values));
        assertEquals("Session Invalid", game.last().getString("message"));
        assertTrue(holder.get().isFinishing());

        listener.onError(new UiError(21327, "expired_token", "detail"));
        assertEquals(21327, game.last().getInt("code"));
        assertEquals("expired_token", game.last().getString("message"));
        listener.onCancel();
        assertEquals(BridgeCallResult.CODE_CANCEL, game.last().getInt("code"));
    }

    @Test
    public void shareResultsAnswerTheGame() throws Exception {
        ShareListener listener = new ShareListener("", "onShared", game);
        ActivityController<HolderActivity> holder = holder();
        listener.onComplete();
        assertEquals(BridgeCallResult.CODE_SUCCESS, game.last().getInt("code"));
        assertTrue(holder.get().isFinishing());
        listener.onError(new UiError(-1, "share failed", null));
        assertEquals("fail", game.last().getString("message"));
        listener.onCancel();
        assertEquals(BridgeCallResult.CODE_CANCEL, game.last().getInt("code"));
        assertNotNull(game.answeredMethods.get(0));
    }
}
