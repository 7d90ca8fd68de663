/*
 * Builds the folder list for the picker from the external media store. The result is a single
 * cursor whose first row is an "All" entry and whose remaining rows are one entry per bucket, each
 * with a cover URI and an item count. The config chooses the media types and excluded MIME types
 * when newInstance builds the query. loadInBackground then reshapes the query rows into fixed
 * COLUMNS rows. Before Android 10 the database groups and counts the rows; from Android 10 on,
 * each file comes back as its own row and is grouped and counted in Java.
 */
package com.soldalin.gallery.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.widget.MimeType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 媒体文件夹数据加载
 */
public class AlbumLoader extends CursorLoader {

    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_URI = "uri";

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String COLUMN_BUCKET_ID = "bucket_id";
    private static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";

    /**
     * Output column order of every built row; each addRow array below must list values in this
     * same order.
     */
    private static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, COLUMN_URI, COLUMN_COUNT};
    /**
     * COUNT(*) only yields a per-bucket total when the selection carries the GROUP BY suffix,
     * which is used only before Android 10.
     */
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, "COUNT(*) AS " + COLUMN_COUNT};
    /**
     * No count column here, because on this path each row is a single file.
     */
    private static final String[] PROJECTION_29 = {MediaStore.Files.FileColumns._ID, COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
    /**
     * Newest first. This makes the first row seen for any bucket its newest item, which becomes
     * its cover.
     */
    private static final String BUCKET_ORDER_BY = "datetaken DESC";

    //相册数量统计
    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };
    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND "
            + MediaStore.MediaColumns.SIZE + ">0"
            + ") GROUP BY (" + COLUMN_BUCKET_ID;

    /**
     * The appended text relies on the provider wrapping the selection in parentheses: ") GROUP BY
     * (bucket_id" closes the WHERE clause and groups rows by bucket, giving one row per folder.
     */
    private static String getSelectionSingle() {
        StringBuffer stringBuffer = new StringBuffer("media_type=?");
        setFilter(stringBuffer);
        stringBuffer.append(") GROUP BY (bucket_id");
        return stringBuffer.toString();
    }

    /**
     * Same filter without the grouping suffix, for the Android 10 and later path, where grouping
     * happens in loadInBackground.
     */
    private static String getSelectionSingle29() {
        StringBuffer stringBuffer = new StringBuffer("media_type=?");
        setFilter(stringBuffer);
        return stringBuffer.toString();
    }

    private static final String SELECTION = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
            + " AND "
            + MediaStore.MediaColumns.SIZE + ">0"
            + ") GROUP BY (" + COLUMN_BUCKET_ID;

    /**
     * The two media_type tests are parenthesized so the AND filters from setFilter apply to images
     * and videos alike, not only to the second type.
     */
    private static String getSelectionAll() {
        StringBuffer stringBuffer = new StringBuffer("(media_type=?");
        stringBuffer.append(" OR media_type=?)");
        setFilter(stringBuffer);
        stringBuffer.append(") GROUP BY (bucket_id");
        return stringBuffer.toString();
    }

    private static String getSelectionAll29() {
        StringBuffer stringBuffer = new StringBuffer("(media_type=?");
        stringBuffer.append(" OR media_type=?)");
        setFilter(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Appends AND clauses to whatever condition is already in the buffer. It skips empty files and
     * excludes a fixed list of image and video MIME types.
     */
    private static void setFilter(StringBuffer stringBuffer) {
        GalleryConfig config = GalleryConfig.getInstance();
        stringBuffer.append(" AND " + MediaStore.MediaColumns.SIZE + ">0");
        // GIF and WebP are excluded only when the config turns them off; the other exclusions
        // always apply.
        if (!config.showGif) {
            stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/gif'");
        }
        if (!config.showWebp) {
            stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/webp'");
        }
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-ms-bmp'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/vnd.wap.wbmp'");

        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/heif'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-adobe-dng'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-canon-cr2'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-nikon-nef'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-nikon-nrw'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-sony-arw'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-panasonic-rw2'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-olympus-orf'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-fuji-raf'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-pentax-pef'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/x-samsung-srw'");

        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/mpeg'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/quicktime'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/3gpp'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/3gpp2'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/x-matroska'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/webm'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/mp2ts'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/avi'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/x-ms-wmv'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/x-ms-asf'");
        stringBuffer.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!='video/mp2p'");
    }

    private AlbumLoader(Context context, String selection, String[] selectionArgs) {
        // The projection must match the selection: the counting projection goes with the grouped
        // selection, and the plain one with the ungrouped selection.
        super(context, QUERY_URI, beforeAndroidTen() ? PROJECTION : PROJECTION_29, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    /**
     * Images-only and videos-only share one single-type selection and differ only in the media
     * type bound to its placeholder. Any other config queries both types with two arguments.
     */
    public static CursorLoader newInstance(Context context) {
        GalleryConfig config = GalleryConfig.getInstance();
        String selection;
        String[] selectionArgs;

        if (config.onlyShowImages()) {
            selection = beforeAndroidTen() ? getSelectionSingle() : getSelectionSingle29();
            selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (config.onlyShowVideos()) {
            selection = beforeAndroidTen() ? getSelectionSingle() : getSelectionSingle29();
            selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else {
            selection = beforeAndroidTen() ? getSelectionAll() : getSelectionAll29();
            selectionArgs = SELECTION_ARGS;
        }
        return new AlbumLoader(context, selection, selectionArgs);
    }

    /**
     * Left empty so that changes in the media store don't force a reload while the loader is
     * started.
     */
    @Override
    public void onContentChanged() {
    }

    @Override
    public Cursor loadInBackground() {
        Cursor allAlbums = super.loadInBackground();
        MatrixCursor allAlbumCursor = null;
        MatrixCursor albumCursor = new MatrixCursor(COLUMNS);
        // Grouped path: each row already stands for one bucket and carries its COUNT(*). For
        // example, buckets holding 3 and 2 files give two bucket rows and an "All" count of 5.
        if (beforeAndroidTen()) {
            allAlbumCursor = new MatrixCursor(COLUMNS);
            int totalCount = 0;
            Uri allAlbumCoverUri = null;
            if (allAlbums != null) {
                while (allAlbums.moveToNext()) {
                    long id = allAlbums.getLong(allAlbums.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    long bucketId = allAlbums.getLong(allAlbums.getColumnIndex(COLUMN_BUCKET_ID));
                    String bucketDisplayName = allAlbums.getString(allAlbums.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                    String mimeType = allAlbums.getString(allAlbums.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    // Builds a typed content URI from this row's id and MIME type. The folder's
                    // cover is whichever file the grouped row carries.
                    Uri uri = getUri(allAlbums);
                    int count = allAlbums.getInt(allAlbums.getColumnIndex(COLUMN_COUNT));

                    albumCursor.addRow(new String[]{
                            Long.toString(id),
                            Long.toString(bucketId),
                            bucketDisplayName,
                            mimeType,
                            uri.toString(),
                            String.valueOf(count)
                    });

                    totalCount += count;
                }

                // The first grouped row becomes the cover of "All"; with no rows, the cover stays
                // null.
                if (allAlbums.moveToFirst()) {
                    allAlbumCoverUri = getUri(allAlbums);
                }
            }

            // Row for all media, using FolderInfo.ALBUM_ID_ALL as both id and bucket id. Its MIME
            // type is null and its count is the sum over the buckets.
            allAlbumCursor.addRow(new String[]{
                    FolderInfo.ALBUM_ID_ALL,
                    FolderInfo.ALBUM_ID_ALL,
                    "All",
                    null,
                    allAlbumCoverUri == null ? null : allAlbumCoverUri.toString(),
                    String.valueOf(totalCount)
            });
            // The "All" row always comes first, followed by one row per bucket. The rows are
            // copied, so the media store cursor is closed.
            if (allAlbums != null) allAlbums.close();
            return new MergeCursor(new Cursor[]{allAlbumCursor, albumCursor});
        }

        //android 10
        Map<Long, Long> counts = new HashMap<>();
        // First pass, which only tallies files per bucket. For example, rows with buckets A, A, B
        // give the counts {A: 2, B: 1}.
        if (allAlbums != null) {
            while (allAlbums.moveToNext()) {
                long bucketId = allAlbums.getLong(allAlbums.getColumnIndex(COLUMN_BUCKET_ID));
                Long count = counts.get(bucketId);
                if (count == null) {
                    count = 1L;
                } else {
                    count++;
                }
                counts.put(bucketId, count);
            }
        }
        allAlbumCursor = new MatrixCursor(COLUMNS);
        int totalCount = 0;
        Uri allAlbumCoverUri = null;
        // If the query failed or matched nothing, only an "All" row with count 0 and no cover is
        // returned, along with an empty folder cursor.
        if (allAlbums == null || !allAlbums.moveToFirst()) {
            allAlbumCursor.addRow(new String[]{
                    FolderInfo.ALBUM_ID_ALL,
                    FolderInfo.ALBUM_ID_ALL,
                    "All",
                    null,
                    null,
                    String.valueOf(0)
            });

            if (allAlbums != null) allAlbums.close();
            return new MergeCursor(new Cursor[]{allAlbumCursor, albumCursor});
        }
        // Because of the DESC sort, the first row overall is the newest file, and it becomes the
        // cover of "All".
        allAlbumCoverUri = getUri(allAlbums);
        // Second pass from the first row. Only the first row met for each bucket, which is its
        // newest file, adds a folder row; later rows of that bucket are skipped.
        Set<Long> processed = new HashSet<>();
        do {
            long bucketId = allAlbums.getLong(allAlbums.getColumnIndex(COLUMN_BUCKET_ID));
            if (!processed.contains(bucketId)) {
                long id = allAlbums.getLong(allAlbums.getColumnIndex(MediaStore.Files.FileColumns._ID));
                String bucketDisplayName = allAlbums.getString(allAlbums.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                String mimeType = allAlbums.getString(allAlbums.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                Uri uri = getUri(allAlbums);
                // Every bucket id reached here was tallied in the first pass over the same cursor,
                // so the lookup finds a value to unbox.
                long count = counts.get(bucketId);

                albumCursor.addRow(new String[]{
                        Long.toString(id),
                        Long.toString(bucketId),
                        bucketDisplayName,
                        mimeType,
                        uri.toString(),
                        String.valueOf(count)
                });

                processed.add(bucketId);
                // Each bucket adds its count once, so the total equals the number of rows in the
                // cursor.
                totalCount += count;
            }
        } while (allAlbums.moveToNext());

        allAlbumCursor.addRow(new String[]{
                FolderInfo.ALBUM_ID_ALL,
                FolderInfo.ALBUM_ID_ALL,
                "All",
                null,
                allAlbumCoverUri == null ? null : allAlbumCoverUri.toString(),
                String.valueOf(totalCount)
        });

        allAlbums.close();
        return new MergeCursor(new Cursor[]{allAlbumCursor, albumCursor});
    }

    /**
     * Images map to the image collection URI and videos to the video collection URI; any other
     * type falls back to the files URI. The id is then appended, so image id 42 ends in
     * /images/media/42.
     */
    private static Uri getUri(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        return ContentUris.withAppendedId(
                MimeType.isImage(mimeType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                        MimeType.isVideo(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                                QUERY_URI,
                id);
    }


    /**
     * SDK 29 (Q) is the first level that takes the per-row path.
     */
    private static boolean beforeAndroidTen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
