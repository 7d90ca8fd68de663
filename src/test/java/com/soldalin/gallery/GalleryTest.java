/*
 * Drives launchGallery end to end: the bridge call starts GalleryActivity for a result, the test
 * builds it from that intent and taps its photo grid, and any crop or preview screen it starts is
 * run and its result fed back by hand. Photos are real PNG files listed as rows in the
 * MediaStoreProvider test provider, six images in two buckets, of which the grid shows four unless
 * GIFs are asked for. Loading is asynchronous, so each read of the grid or folder list goes
 * through await.
 */
package com.soldalin.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.game.GameHarness;
import com.norrovex.game.engine.model.BridgeCallResult;
import com.norrovex.stubs.media.MediaStoreProvider;
import com.soldalin.gallery.crop.UCropActivity;
import com.soldalin.gallery.launcher.GalleryActivity;
import com.soldalin.gallery.preview.AlbumPreviewActivity;
import com.soldalin.gallery.widget.CheckView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private GameHarness game;

    private ActivityController<GalleryActivity> gallery;

    private RecyclerView grid;

    /** paths of the photos, newest first as the grid lists them */
    private final List<String> camera = new ArrayList<>();

    /**
     * The only PNG screenshot; with date taken 800 it is second newest and sits at grid position
     * 1, between the camera photos at positions 0, 2 and 3.
     */
    private String screenshot;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grid order comes from datetaken, not from insertion: 900, 800, 700 and 600 give c3, s1,
        // c2, c1, so camera holds c3, c2 and c1.
        camera.add(photo("c3.png", "image/png", 1, "Camera", 900));
        screenshot = photo("s1.png", "image/png", 2, "Screenshots", 800);
        camera.add(photo("c2.png", "image/png", 1, "Camera", 700));
        camera.add(photo("c1.png", "image/png", 1, "Camera", 600));
        // The GIF and WebP rows count only when their MIME type is shown: containGif raises the
        // grid to five, and the WebP row never appears in these tests.
        photo("anim.gif", "image/gif", 1, "Camera", 500);
        photo("pic.webp", "image/webp", 2, "Screenshots", 400);
    }

    private String photo(String name, String mime, int bucket, String bucketName, long taken) throws Exception {
        File file = new File(game.activity.getCacheDir(), name);
        // Every file is an 800 by 600 PNG, whatever MIME type its row claims.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("mime_type", mime);
        row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put("_size", file.length());
        row.put("date_added", taken);
        row.put("datetaken", taken);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", bucketName);
        // The row is inserted under the external Files Uri, served by the provider registered in
        // setUp; date_added and datetaken both hold the same sort value.
        game.activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file.getPath();
    }

    /**
     * Up to 200 rounds, each a 10 ms real sleep plus 20 ms of main-looper time, so background
     * loads get real time and their main-thread posts run; it fails with "timed out" if the
     * condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void open(String params, int items) throws InterruptedException {
        game.call("launchGallery", params);
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup();
        grid = gallery.get().findViewById(R.id.recyclerView);
        // The grid is ready once its adapter holds the expected count and at least one child is
        // laid out.
        await(() -> grid.getAdapter().getItemCount() == items && grid.getChildCount() > 0);
    }

    private RecyclerView.ViewHolder item(int position) throws InterruptedException {
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    private CheckView check(int position) throws InterruptedException {
        return item(position).itemView.findViewById(R.id.checkView);
    }

    private String title() {
        return ((TextView) gallery.get().findViewById(R.id.tvTitle)).getText().toString();
    }

    private List<String> answeredPaths() throws Exception {
        // The latest answer must be a success, with data as a JSON array of path strings.
        assertEquals(BridgeCallResult.CODE_SUCCESS, game.last().getInt("code"));
        JSONArray data = game.last().getJSONArray("data");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            paths.add(data.getString(i));
        }
        return paths;
    }

    /** The screen the gallery started for a result, run; its result goes back to the gallery. */
    private <A extends Activity> ActivityController<A> next(Class<A> type) {
        ShadowActivity.IntentForResult started = shadowOf(gallery.get()).getNextStartedActivityForResult();
        assertNotNull(started);
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    private void returnResult(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        // from.getIntent() is the intent the gallery started the screen with, so its result is
        // delivered to the gallery's matching request.
        shadowOf(gallery.get()).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        GameHarness.idle();
    }

    @Test
    public void singlePickCropsToTheAskedSizeAndAnswersTheCroppedFile() throws Exception {
        // With one pick and a crop size, tapping a photo goes straight to UCropActivity instead of
        // answering.
        open("{\"selectedNum\":1,\"cropWidth\":300,\"cropHeight\":200}", 4);
        assertEquals("All", title());
        item(0).itemView.performClick();

        ActivityController<UCropActivity> crop = next(UCropActivity.class);
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its string text within the crop screen's window; pressing
        // it sets RESULT_OK.
        crop.get().getWindow().getDecorView().findViewsWithText(confirm, crop.get().getString(R.string.crop_confirm), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        returnResult(crop.get());

        String path = answeredPaths().get(0);
        assertTrue(path.endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without loading pixels; the 800 by 600 source must
        // come back as exactly 300 by 200.
        BitmapFactory.decodeFile(path, size);
        assertEquals(300, size.outWidth);
        assertEquals(200, size.outHeight);
        assertTrue(gallery.get().isFinishing());
    }

    @Test
    public void singlePickWithoutCropAnswersThePickedPhotoAndGifsShowWhenAsked() throws Exception {
        open("{\"selectedNum\":1,\"cropEnable\":false,\"containGif\":true}", 5);
        ImageView thumbnail = item(0).itemView.findViewById(R.id.ivPhoto);
        // Waits until the thumbnail bitmap is as wide as its view, meaning the loaded image was
        // sized to the cell.
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == thumbnail.getWidth());
        item(1).itemView.performClick();
        assertEquals(List.of(screenshot), answeredPaths());
    }

    @Test
    public void unreadableCropSourceShowsTheCropFailToast() throws Exception {
        open("{\"selectedNum\":1}", 4);
        // With no cropEnable given, one pick still crops; the source file is deleted after the
        // grid has loaded, so the crop screen cannot read it.
        new File(camera.get(0)).delete();
        item(0).itemView.performClick();
        ActivityController<UCropActivity> crop = next(UCropActivity.class);
        returnResult(crop.get());
        assertEquals(gallery.get().getString(R.string.crop_fail), ShadowToast.getTextOfLatestToast());
        // A failed crop shows the crop_fail toast and posts no answer.
        assertTrue(game.answers.isEmpty());
    }

    @Test
    public void multiPickNumbersThePicksUpToTheMaximumAndAnswersThemInOrder() throws Exception {
        open("{\"selectedNum\":3}", 4);
        gallery.get().findViewById(R.id.tvRight).performClick();
        // Confirming with nothing picked shows the choose toast instead of answering.
        assertEquals(gallery.get().getString(R.string.dialog_photo_choose), ShadowToast.getTextOfLatestToast());
        assertTrue(game.answers.isEmpty());

        check(2).performClick();
        check(0).performClick();
        // Check numbers follow tap order, not grid order: position 2 gets "1" and position 0 gets
        // "2".
        assertEquals("1", check(2).getText().toString());
        assertEquals("2", check(0).getText().toString());
        check(3).performClick();
        check(1).performClick();
        // Position 3 became the third pick, so the maximum is reached and the unpicked position 1
        // shows no number and is disabled.
        assertEquals("", check(1).getText().toString());
        assertFalse(check(1).isEnabled());

        gallery.get().findViewById(R.id.tvRight).performClick();
        // Answers follow pick order: positions 2, 0 and 3 are c2, c3 and c1.
        assertEquals(List.of(camera.get(1), camera.get(0), camera.get(2)), answeredPaths());
    }

    @Test
    public void folderPopupShowsTheOtherFoldersPhotosAndTitle() throws Exception {
        open("{\"selectedNum\":3}", 4);
        gallery.get().findViewById(R.id.title_center).performClick();
        PopupWindow popup = shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView folders = popup.getContentView().findViewById(R.id.rvList);
        await(() -> folders.findViewHolderForAdapterPosition(2) != null);
        // The popup lists "All" first and "Screenshots" at position 2.
        assertEquals("All", ((TextView) folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvFolderName)).getText().toString());
        RecyclerView.ViewHolder screenshots = folders.findViewHolderForAdapterPosition(2);
        assertEquals("Screenshots", ((TextView) screenshots.itemView.findViewById(R.id.tvFolderName)).getText().toString());
        screenshots.itemView.performClick();
        assertFalse(popup.isShowing());
        // Picking Screenshots closes the popup and shows one photo, s1, since the WebP row in that
        // bucket is not shown.
        await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Screenshots", title());
    }

    @Test
    public void previewOpensAtThePhotoAndAppliesOrCarriesBackItsSelection() throws Exception {
        open("{\"selectedNum\":3}", 4);
        check(0).performClick();
        item(2).itemView.findViewById(R.id.ivPhoto).performClick();

        ActivityController<AlbumPreviewActivity> preview = next(AlbumPreviewActivity.class);
        androidx.viewpager.widget.ViewPager pager = preview.get().findViewById(R.id.pager);
        await(() -> pager.getAdapter().getCount() == 4);
        // Tapping the photo rather than its check opens the preview at that photo's page, 2 of 4.
        assertEquals(2, pager.getCurrentItem());
        CheckView previewCheck = preview.get().findViewById(R.id.checkView);
        previewCheck.performClick();
        // The preview continues the gallery's numbering: one photo was already picked, so this
        // pick shows "2".
        assertEquals("2", previewCheck.getText().toString());
        preview.get().onBackPressed();
        returnResult(preview.get());
        // Going back carries the preview's selection into the grid without answering.
        assertEquals("2", check(2).getText().toString());
        assertTrue(game.answers.isEmpty());

        item(3).itemView.findViewById(R.id.ivPhoto).performClick();
        preview = next(AlbumPreviewActivity.class);
        AlbumPreviewActivity shown = preview.get();
        await(() -> ((androidx.viewpager.widget.ViewPager) shown.findViewById(R.id.pager)).getAdapter().getCount() == 4);
        shown.findViewById(R.id.checkView).performClick();
        shown.findViewById(R.id.tvApply).performClick();
        returnResult(shown);
        // Applying from the preview answers at once, in pick order: positions 0, 2 and 3 are c3,
        // c2 and c1.
        assertEquals(List.of(camera.get(0), camera.get(1), camera.get(2)), answeredPaths());
    }

    @Test
    public void emptyParamsAreAnsweredWithTheParseFailure() throws Exception {
        // Empty params fail to parse, and no gallery screen is started.
        game.call("launchGallery", "");
        assertEquals(BridgeCallResult.CODE_PARSE_DATA_FAIL, game.last().getInt("code"));
        assertEquals(null, shadowOf(game.activity).getNextStartedActivityForResult());
    }
}
