/*
 * Tests the engine's "uploadQiNiu" bridge method against a QiNiuServer stub, started for each test
 * on a temporary folder and expecting the token "token-1". GameHarness starts the engine and
 * records the answers sent back to "onAnswer". Uploads are answered from another thread, so those
 * tests wait with awaitAnswer, while parse and file errors are read right after the call. The last
 * test checks that plugins with an empty app id are not started and that unknown methods are
 * answered with CODE_FAIL.
 */
package com.norrovex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.stubs.qiniu.QiNiuServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EngineQiNiuTest {

    private QiNiuServer server;

    private String url;

    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        server = new QiNiuServer("token-1", Files.createTempDirectory("qiniu").toFile());
        // start returns the address that params sends as "url"; tearDown stops the server after
        // every test.
        url = server.start();
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the JSON the bridge parses for an upload: server address, upload token and local file
     * path.
     */
    private String params(String token, String path) throws Exception {
        return new JSONObject().put("url", url).put("token", token).put("filePath", path).toString();
    }

    @Test
    public void uploadOfAFileIsAnsweredWithTheServersJsonForIt() throws Exception {
        File file = new File(game.activity.getCacheDir(), "save.dat");
        byte[] content = "level 3, score 1200".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);

        game.call("uploadQiNiu", params("token-1", file.getPath()));
        JSONObject answer = game.awaitAnswer();

        // On success the data holds the server's JSON for the file: "fsize" is its byte count and
        // "key" finds the stored copy, which must match byte for byte.
        assertEquals(BridgeCallResult.CODE_SUCCESS, answer.getInt("code"));
        assertEquals("onAnswer", game.answeredMethods.get(0));
        JSONObject data = answer.getJSONObject("data");
        assertEquals(content.length, data.getInt("fsize"));
        assertArrayEquals(content, Files.readAllBytes(server.stored(data.getString("key")).toPath()));
    }

    @Test
    public void refusedUploadReachesTheGameWithStatusAndMessage() throws Exception {
        File file = new File(game.activity.getCacheDir(), "save.dat");
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        // A token the server does not expect makes it refuse with status 401, which reaches the
        // game as code together with the server's message.
        game.call("uploadQiNiu", params("wrong", file.getPath()));
        JSONObject answer = game.awaitAnswer();

        assertEquals(401, answer.getInt("code"));
        assertEquals("bad token", answer.getString("message"));
    }

    @Test
    public void missingFileAndEmptyParamsAreAnsweredWithoutUpload() throws Exception {
        // A missing file is answered with a fixed message before any upload.
        game.call("uploadQiNiu", params("token-1", "/no/such/file"));
        assertEquals("无法读取此文件", game.last().getString("message"));

        // Empty params cannot be parsed; both answers arrive during call, which makes two in all.
        game.call("uploadQiNiu", "");
        assertEquals(BridgeCallResult.CODE_PARSE_DATA_FAIL, game.last().getInt("code"));
        assertEquals(2, game.answers.size());
    }

    @Test
    public void startSkipsPluginsWithoutAppIdAndBridgeAnswersUnknownMethods() throws Exception {
        // No plugin is configured, so the method is unknown and the message names it.
        game.call("payWeChat", "");
        assertEquals(BridgeCallResult.CODE_FAIL, game.last().getInt("code"));
        assertTrue(game.last().getString("message").contains("payWeChat"));

        // An empty app id keeps WeChat from starting, so the call fails as if unknown.
        game = new GameHarness("WeChat", "");
        game.call("payWeChat", "");
        assertEquals(BridgeCallResult.CODE_FAIL, game.last().getInt("code"));

        // With an app id the method exists, and the empty params then fail to parse.
        game = new GameHarness("WeChat", "wx-app");
        game.call("payWeChat", "");
        assertEquals(BridgeCallResult.CODE_PARSE_DATA_FAIL, game.last().getInt("code"));

        game.call("noSuchMethod", "{}");
        assertEquals(BridgeCallResult.CODE_FAIL, game.last().getInt("code"));
    }
}
