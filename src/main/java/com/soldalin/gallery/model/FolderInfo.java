/*
 * Holds one album's id, cover Uri, display name and item count. valueOf builds it from a loader
 * cursor row, and CREATOR rebuilds it from a Parcel. The Parcel constructor reads the four fields
 * in the order writeToParcel writes them, so the two must change together. isAll tells the "All"
 * row apart by its id alone.
 */
package com.soldalin.gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.soldalin.gallery.loader.AlbumLoader;

/**
 * One album of the folder list: a bucket, or "All" for every bucket; read from an AlbumLoader row.
 */
public class FolderInfo implements Parcelable {

    /**
     * The _id and bucket_id of the "All" row
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;

    private final Uri coverPath;

    private final String displayName;

    private final long count;

    public FolderInfo(String id, Uri coverPath, String displayName, long count) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    /**
     * @param cursor an AlbumLoader cursor on the album's row
     */
    public static FolderInfo valueOf(Cursor cursor) {
        // A null cover string stays a null Uri instead of being parsed. getColumnIndexOrThrow
        // throws IllegalArgumentException if the cursor lacks any of the four columns read here.
        String uri = cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_URI));
        return new FolderInfo(
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                uri == null ? null : Uri.parse(uri),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public boolean isAll() {
        // Compares strings, so an id of "-1" counts as All whether it came from a cursor or from a
        // Parcel; a null id gives false.
        return ALBUM_ID_ALL.equals(id);
    }

    public Uri getCoverPath() {
        return coverPath;
    }

    public String getDirName(Context context) {
        return displayName;
    }

    public long getCount() {
        return count;
    }

    protected FolderInfo(Parcel in) {
        id = in.readString();
        // The cover is read back with Uri's class loader; a null written by writeParcelable comes
        // back as null.
        coverPath = in.readParcelable(Uri.class.getClassLoader());
        displayName = in.readString();
        count = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(coverPath, flags);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };
}
