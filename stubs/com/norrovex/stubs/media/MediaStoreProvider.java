/*
 * Stand-in for the device's MediaStore, which Robolectric lacks: a content provider for the
 * "media" authority backed by SQLite. It runs the projection, selection (with its ? arguments) and
 * order it is given over the rows inserted into it, and opens the file a row's _data points to.
 * Tests and the example register it with Robolectric.setupContentProvider; it is not in the
 * manifest.
 */
package com.norrovex.stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER, datetaken INTEGER,"
                + " duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    /**
     * One row of a collection (…/images/media/7), or all rows of it (…/file); no thumbnails.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().endsWith("/thumbnails")) {
            // no stored thumbnails, as on a device that made none: the caller decodes the picture
            return new MatrixCursor(projection);
        }
        if (isItem(uri)) {
            return db.query("files", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        // All collections share one files table, so an images query returns videos too, unlike
        // MediaStore.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The uri is ignored here: only selection picks rows, even for an item uri.
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }
}
