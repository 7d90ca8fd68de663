/*
 * Queries the external media store for the files shown in one folder, or in every folder when the
 * "All" entry is picked. The selection text and its arguments are picked together in newInstance
 * from the folder and the config. Both end with the same size and MIME filter that the folder
 * loader uses. The rows are returned unchanged, newest first.
 */
package com.soldalin.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.model.FolderInfo;

public class AlbumMediaLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * Columns the grid reads per item: id, name, type, size, date added and duration.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DURATION
    };
    private static final String ORDER_BY = MediaStore.MediaColumns.DATE_TAKEN + " DESC";

    /**
     * Bound in the same order as the two media_type placeholders: image first, then video.
     */
    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND "
            + MediaStore.MediaColumns.SIZE + ">0";

    private static final String SELECTION_ALL = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
            + " AND "
            + MediaStore.MediaColumns.SIZE + ">0";

    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND "
            + " bucket_id=?"
            + " AND "
            + MediaStore.MediaColumns.SIZE + ">0";

    private static final String SELECTION_ALBUM = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
            + " AND "
            + " bucket_id=?"
            + " AND "
            + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * Argument order follows the placeholders in getSelectionAlbumAll: image type, video type,
     * then the bucket id. For example, folder "123" gives {image, video, "123"}.
     */
    private static String[] getSelectionAlbumArgs(String albumId) {
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                albumId};
    }

    /**
     * For getSelectionAlbumSingle, whose single media_type placeholder comes before bucket_id.
     */
    private static String[] getSelectionAlbumArgsForSingleMediaType(int mediaType, String albumId) {
        return new String[]{String.valueOf(mediaType),
                albumId};
    }

    /**
     * One media_type placeholder with no folder restriction, used for the "All" entry when only
     * images or only videos are shown.
     */
    private static String getSelectionAllSingle() {
        StringBuffer stringBuffer = new StringBuffer("media_type=?");
        setFilter(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Both types with no folder restriction. The parentheses keep the filter clauses applying to
     * both types.
     */
    private static String getSelectionAll() {
        StringBuffer stringBuffer = new StringBuffer("(media_type=?");
        stringBuffer.append(" OR media_type=?)");
        setFilter(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * A single media type restricted to one bucket. It needs two arguments: the type, then the
     * bucket id.
     */
    private static String getSelectionAlbumSingle() {
        StringBuffer stringBuffer = new StringBuffer("media_type=?");
        stringBuffer.append(" AND bucket_id=?");
        setFilter(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Both media types restricted to one bucket. It needs three arguments in the order built by
     * getSelectionAlbumArgs.
     */
    private static String getSelectionAlbumAll() {
        StringBuffer stringBuffer = new StringBuffer("(media_type=?");
        stringBuffer.append(" OR media_type=?)");
        stringBuffer.append(" AND bucket_id=?");
        setFilter(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Adds the same AND clauses as the folder loader, so that folder counts and folder contents
     * include the same files.
     */
    private static void setFilter(StringBuffer stringBuffer) {
        GalleryConfig config = GalleryConfig.getInstance();
        stringBuffer.append(" AND " + MediaStore.MediaColumns.SIZE + ">0");
        // GIF and WebP are filtered out only when the config disables them.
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

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs) {
        // Unlike the folder loader, this query never groups rows, so one projection serves every
        // Android version.
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    /**
     * folderInfo must not be null. Its id is bound as bucket_id unless it is the "All" entry, in
     * which case every bucket is queried.
     */
    public static CursorLoader newInstance(Context context, FolderInfo folderInfo) {
        GalleryConfig config = GalleryConfig.getInstance();
        String selection;
        String[] selectionArgs;
        boolean isAll = folderInfo.isAll();
        if (isAll) {
            if (config.onlyShowImages()) {
                selection = getSelectionAllSingle();
                selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            } else if (config.onlyShowVideos()) {
                selection = getSelectionAllSingle();
                selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            } else {
                selection = getSelectionAll();
                selectionArgs = SELECTION_ALL_ARGS;
            }
        } else {
            // Within one folder, the config's type setting still decides whether one or two media
            // type arguments come before the bucket id.
            if (config.onlyShowImages()) {
                selection = getSelectionAlbumSingle();
                selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, folderInfo.getId());
            } else if (config.onlyShowVideos()) {
                selection = getSelectionAlbumSingle();
                selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, folderInfo.getId());
            } else {
                selection = getSelectionAlbumAll();
                selectionArgs = getSelectionAlbumArgs(folderInfo.getId());
            }
        }
        return new AlbumMediaLoader(context, selection, selectionArgs);
    }

    /**
     * Empty so that media store changes don't trigger an automatic reload.
     */
    @Override
    public void onContentChanged() {

    }

    /**
     * Returns the query cursor as is, sorted by date taken, newest first.
     */
    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }
}
