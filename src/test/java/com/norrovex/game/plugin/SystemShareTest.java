/*
 * Checks that SystemMediaUtils.getShareMedia turns the game's share JSON into a system chooser
 * that wraps one ACTION_SEND intent, and that media it cannot share gives null plus an answer
 * recorded on the harness. The share helper unwraps the chooser, and assertStream checks the send
 * intent's type, content Uri and read grant.
 */
package com.norrovex.game.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.norrovex.game.GameHarness;
import com.norrovex.game.plugin.system.utils.SystemMediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SystemShareTest {

    private GameHarness game;

    private File first;

    private File second;

    @Before
    public void setUp() throws Exception {
        // One file sits in the cache directory and one in the files directory, so both roots must
        // come back as share-provider content Uris; a single byte is enough for each file to exist
        // on disk.
        game = new GameHarness();
        first = new File(game.activity.getCacheDir(), "first.png");
        second = new File(game.activity.getFilesDir(), "second.mp4");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{2});
    }

    /**
     * Returns null without any assertion when getShareMedia refuses, so the refusal test can
     * assertNull; otherwise the outer intent must be a chooser and the wrapped EXTRA_INTENT is
     * returned.
     */
    private Intent share(String json) {
        Intent chooser = SystemMediaUtils.getShareMedia(json, "onShared", game);
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertStream(Intent send, String type, File file) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.norrovex.game.share", uri.getAuthority());
        // Matching "/" plus the name means ".../first.png" passes but ".../notfirst.png" would
        // not.
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pictureVideoAndTextGiveChooserIntents() {
        Intent picture = share("{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[\"" + first + "\",\"" + second + "\"]}}");
        assertStream(picture, "image/*", first);

        Intent video = share("{\"mediaType\":4,\"videoMedia\":{\"videoUris\":[\"" + second + "\"]}}");
        assertStream(video, "video/*", second);

        Intent text = share("{\"mediaType\":8,\"textMedia\":{\"content\":\"come and play\"}}");
        assertEquals("text/plain", text.getType());
        assertEquals("come and play", text.getStringExtra(Intent.EXTRA_TEXT));
        // Successful shares post no answer, so the list is still empty after all three.
        assertTrue(game.answers.isEmpty());
    }

    @Test
    public void unsharableMediaIsAnsweredOnceAndGivesNull() throws Exception {
        assertNull(share("{\"mediaType\":2,\"webMedia\":{\"webUrl\":\"https://game.example\"}}"));
        assertEquals("System不支持分享此类媒体类型", game.last().getString("message"));

        String[] refused = {
                "{\"mediaType\":1,\"pictureMedia\":{\"pictureUris\":[]}}",
                "{\"mediaType\":4}",
                "",
        };
        // The refused web share left one answer, so refusal i brings the count to i + 2 (0 to 2, 1
        // to 3, 2 to 4): an empty picture list, a video type without videoMedia and empty params
        // each add exactly one answer with a negative code.
        for (int i = 0; i < refused.length; i++) {
            assertNull(share(refused[i]));
            assertEquals(i + 2, game.answers.size());
            assertTrue(game.last().getInt("code") < 0);
        }
    }
}
