/*
 * Drives the WeChat bridge calls (login, the three share scenes, pay and mini program) under
 * Robolectric, playing WeChat's side by hand. A call goes through GameHarness, the HolderActivity
 * started for it sends an intent to the WeChat package, and the test rebuilds the SDK request from
 * that intent's extras. The reply is serialised by the SDK, sent through its MMessageActV2 channel
 * to the app's entry activity, and read back as the harness's latest answer. installWeChat must
 * run first for a call to reach WeChat; without it each call is answered as not installed.
 */
package com.norrovex.game.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.content.pm.Signature;
import android.os.Bundle;

import com.norrovex.game.GameHarness;
import com.norrovex.game.core.HolderActivity;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.game.wxapi.WXEntryActivity;
import com.norrovex.game.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    private static final String WECHAT = "com.tencent.mm";

    private GameHarness game;

    /**
     * The holder started for the latest call; send reassigns it and assertHolderClosed checks it.
     */
    private ActivityController<HolderActivity> holder;

    @Before
    public void setUp() {
        // "wx-app" is the app id that shows up as PayReq.appId, as the first mini program launch
        // argument and in the reply's appid.
        game = new GameHarness("WeChat", "wx-app");
    }

    /**
     * WeChat as a device has it: its package, signed with the signature the SDK checks.
     */
    private void installWeChat() throws Exception {
        // The signature the SDK compares against is read from its own class by reflection, so the
        // fake package carries exactly that value and passes the check.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        // Besides the signature, the fake package publishes a pay entry class name in its
        // meta-data under the SDK's build-info key.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(game.activity.getPackageManager()).installPackage(info);
    }

    /**
     * Makes the bridge call and returns the request that reached WeChat.
     */
    private Bundle send(String method, String params) {
        // The call by itself sends nothing; the request leaves from the holder, so the holder is
        // started before its next started activity is inspected.
        game.call(method, params);
        holder = game.startHolder();
        Intent intent = shadowOf(holder.get()).getNextStartedActivity();
        assertNotNull("nothing was sent to WeChat", intent);
        assertEquals(WECHAT, intent.getComponent().getPackageName());
        // Callers rebuild SendAuth.Req, SendMessageToWX.Req or PayReq from these extras.
        return intent.getExtras();
    }

    /**
     * WeChat's reply, through the SDK's own channel, to the app's entry activity, which then runs.
     */
    private JSONObject reply(BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Reporting WeChat's package name makes the SDK send the reply as if WeChat were the
        // sender.
        Context weChat = new ContextWrapper(game.activity.getApplication()) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.activity.getPackageName();
        args.targetClassName = entry.getName();
        args.token = "com.tencent.mm.openapi.token";
        // The appid in the content matches the harness's "wx-app".
        args.content = "weixin://sendresp?appid=wx-app";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(weChat, args));
        // The activity is captured from the application context, which MMessageActV2.send used,
        // and gets the same token under wx_token_key that was set in args before the entry
        // activity is built from it.
        Intent intent = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity must finish itself after handling the reply; idling then lets the
        // posted answer reach game.answers.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
        GameHarness.idle();
        return game.last();
    }

    private JSONObject reply(BaseResp resp) {
        // Login, share and mini program replies go to WXEntryActivity; pay replies use
        // WXPayEntryActivity through the other overload.
        return reply(resp, WXEntryActivity.class);
    }

    private void assertHolderClosed() {
        assertTrue(holder.get().isFinishing());
    }

    @Test
    public void loginAnswersTheCodeAndClosesTheHolder() throws Exception {
        installWeChat();
        SendAuth.Req req = new SendAuth.Req(send("loginWeChat", ""));
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        resp.state = "st";
        resp.lang = "zh_CN";
        resp.country = "CN";
        // The auth code comes back as data.accessToken, while state, lang and country pass through
        // unchanged.
        JSONObject answer = reply(resp);

        assertEquals(BridgeCallResult.CODE_SUCCESS, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("auth-code", data.getString("accessToken"));
        assertEquals("st", data.getString("state"));
        assertEquals("zh_CN", data.getString("lang"));
        assertEquals("CN", data.getString("country"));
        assertHolderClosed();
    }

    @Test
    public void loginCancelAndDenialAreAnsweredAsFailures() throws Exception {
        installWeChat();
        send("loginWeChat", "");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user cancel maps to CODE_CANCEL.
        assertEquals(BridgeCallResult.CODE_CANCEL, reply(resp).getInt("code"));

        send("loginWeChat", "");
        // The same Resp is reused with only errCode changed; a denial keeps the SDK's own errCode
        // as the answer code with the message "Auth Denied".
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        JSONObject answer = reply(resp);
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, answer.getInt("code"));
        assertEquals("Auth Denied", answer.getString("message"));

        send("loginWeChat", "");
        // The entry activity is started with a plain intent that holds no SDK reply, which is
        // still answered as a cancel; that makes three answers, one per login.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(game.activity, WXEntryActivity.class)).setup();
        GameHarness.idle();
        assertEquals(3, game.answers.size());
        assertEquals(BridgeCallResult.CODE_CANCEL, game.last().getInt("code"));
        assertHolderClosed();
    }

    @Test
    public void sharesGoToTheirScenesWithTheMessageBuiltFromTheMedia() throws Exception {
        installWeChat();
        File thumb = new File(game.activity.getCacheDir(), "thumb.png");
        // Each pixel gets a colour from its x and y, so the thumb is not one flat colour; the web
        // share below checks that the thumbnail made from it is non-empty and at most 32 * 1024
        // bytes.
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 600; y++) {
                image.setRGB(x, y, x * 7919 + y * 104729);
            }
        }
        ImageIO.write(image, "png", thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // shareWeChatFriend maps to WXSceneSession, shareWeChatComment to WXSceneTimeline and
        // shareWeChatFavorite to WXSceneFavorite; the textMedia title becomes message.title.
        req.fromBundle(send("shareWeChatFriend", "{\"mediaType\":8,\"textMedia\":{\"title\":\"t\",\"content\":\"come and play\"}}"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("come and play", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("t", req.message.title);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        assertEquals(BridgeCallResult.CODE_SUCCESS, reply(resp).getInt("code"));
        assertHolderClosed();

        // Only the first share is answered; each later send starts a fresh holder, and only the
        // request it sent is checked.
        req.fromBundle(send("shareWeChatComment", "{\"mediaType\":2,\"webMedia\":{\"webUrl\":\"https://game.example\",\"thumbUri\":\"" + thumb + "\"}}"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://game.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);

        req.fromBundle(send("shareWeChatFavorite", "{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"" + thumb + "\"]}}"));
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, req.scene);
        // Picture and video shares hand WeChat a share-provider content Uri rather than the file
        // path; the video case reuses the PNG because only the Uri is checked.
        assertTrue(((WXImageObject) req.message.mediaObject).imagePath.startsWith("content://com.norrovex.game.share/"));

        req.fromBundle(send("shareWeChatFriend", "{\"mediaType\":4,\"videoMedia\":{\"videoUris\":[\"" + thumb + "\"]}}"));
        assertTrue(((WXVideoObject) req.message.mediaObject).videoUrl.startsWith("content://com.norrovex.game.share/"));
    }

    @Test
    public void payIsSentWithTheConfiguredAppIdAndItsReplyAnswered() throws Exception {
        installWeChat();
        PayReq req = new PayReq();
        // packageName in the JSON lands in PayReq.packageValue and timestamp in timeStamp, while
        // appId comes from the harness, not from the params.
        String pay = "{\"partnerId\":\"p1\",\"prepayId\":\"wx-prepay\",\"packageName\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timestamp\":\"1700000000\",\"sign\":\"s\"}";
        req.fromBundle(send("payWeChat", pay));
        assertEquals("wx-app", req.appId);
        assertEquals("p1", req.partnerId);
        assertEquals("wx-prepay", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("1700000000", req.timeStamp);

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = req.prepayId;
        resp.returnKey = "return-key";
        resp.extData = "order-7";
        // prepayId, returnKey and extData of the pay reply are echoed in the answer's data.
        JSONObject answer = reply(resp, WXPayEntryActivity.class);
        assertEquals(BridgeCallResult.CODE_SUCCESS, answer.getInt("code"));
        assertEquals("wx-prepay", answer.getJSONObject("data").getString("prepayId"));
        assertEquals("return-key", answer.getJSONObject("data").getString("returnKey"));
        assertEquals("order-7", answer.getJSONObject("data").getString("extData"));
        assertHolderClosed();

        send("payWeChat", pay);
        // A failed pay keeps errCode as the answer code and errStr as its message.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "sign error";
        answer = reply(resp, WXPayEntryActivity.class);
        assertEquals(BaseResp.ErrCode.ERR_COMM, answer.getInt("code"));
        assertEquals("sign error", answer.getString("message"));
    }

    /**
     * WeChat's provider, through which the SDK asks it to launch a mini program.
     */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static, so the test can read the arguments of the last launch query; the test resets it
         * to null because the value outlives a test.
         */
        static String[] launched;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the launch path is recorded; every query returns null.
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                launched = selectionArgs;
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void miniProgramIsOpenedAndItsReplyAnswered() throws Exception {
        installWeChat();
        // Registered under the authority the SDK queries, so its launch request reaches
        // WeChatProvider.query.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        WeChatProvider.launched = null;
        game.call("openWeChatMiniProgram", "{\"programId\":\"gh_1\",\"path\":\"pages/index\",\"miniProgramType\":2}");
        holder = game.startHolder();
        // The SDK passes, in this order, the configured app id, the program id, the path and the
        // mini program type as the string "2".
        assertEquals("wx-app", WeChatProvider.launched[0]);
        assertEquals("gh_1", WeChatProvider.launched[1]);
        assertEquals("pages/index", WeChatProvider.launched[2]);
        assertEquals("2", WeChatProvider.launched[3]);

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "from mini program";
        resp.openId = "open-1";
        resp.transaction = "tx";
        // Without an errCode set, the reply still gives an answer whose data carries extMsg,
        // openId and transaction.
        JSONObject data = reply(resp).getJSONObject("data");
        assertEquals("from mini program", data.getString("extMsg"));
        assertEquals("open-1", data.getString("openId"));
        assertEquals("tx", data.getString("transaction"));
        assertHolderClosed();
    }

    @Test
    public void withoutWeChatEachCallIsAnsweredNotInstalled() throws Exception {
        // WeChat is not installed here; pay and mini program get "{}", which parses, so the
        // not-installed answer is what they reach instead of a parse failure.
        String[][] calls = {
                {"loginWeChat", ""},
                {"shareWeChatFriend", "{\"mediaType\":8,\"textMedia\":{\"content\":\"c\"}}"},
                {"payWeChat", "{}"},
                {"openWeChatMiniProgram", "{}"},
        };
        for (String[] call : calls) {
            game.call(call[0], call[1]);
            // Even uninstalled, each call starts the holder, which answers CODE_NOT_INSTALLED and
            // finishes.
            holder = game.startHolder();
            assertEquals(BridgeCallResult.CODE_NOT_INSTALLED, game.last().getInt("code"));
            assertHolderClosed();
        }
    }

    @Test
    public void unreadableParamsAndUnsupportedMediaAreAnsweredWithoutTheHolder() throws Exception {
        // Empty params fail to parse, and mediaType 16 is refused with the unsupported-type
        // message; none of the three starts an activity from the game activity.
        game.call("payWeChat", "");
        assertEquals(BridgeCallResult.CODE_PARSE_DATA_FAIL, game.last().getInt("code"));
        game.call("openWeChatMiniProgram", "");
        assertEquals(BridgeCallResult.CODE_PARSE_DATA_FAIL, game.last().getInt("code"));
        game.call("shareWeChatFriend", "{\"mediaType\":16}");
        assertEquals("微信不支持分享此类媒体类型", game.last().getString("message"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }
}
