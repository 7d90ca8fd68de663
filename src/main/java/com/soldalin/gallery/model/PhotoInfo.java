/*
 * Describes one media store item by its id, MIME type, size, add time and video duration, plus a
 * content Uri built from the id. Instances come either from the row a Cursor points at, through
 * valueOf, or from a Parcel. The MIME type decides which collection the Uri points into. Equality
 * and hashing use the id, type, Uri, size and duration but leave out the add time.
 */
package com.soldalin.gallery.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;

public class PhotoInfo implements Parcelable {

    /**
     * 文件的MIME类型
     */
    private String mimeType;
    // 文件ID
    private long id;

    private Uri pathUri;

    private long size;
    // 文件添加时间
    private long addTime;
    // 视频时长
    private long videoTime;

    public PhotoInfo(long id, String mimeType,
                     long size, long addTime, long videoTime) {
        this.id = id;
        this.mimeType = mimeType;
        // The MIME type is assigned before this choice because isImage and isVideo read it. For
        // example, "video/mp4" picks the video collection, and a type that is neither image nor
        // video falls back to the general external files collection.
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }

        // The id becomes the last path segment, so id 42 gives a Uri ending in /42.
        pathUri = ContentUris.withAppendedId(
                contentUri, id);

        this.size = size;
        this.addTime = addTime;
        this.videoTime = videoTime;
    }

    /**
     * The cursor must already be on a row, and its projection must hold all five columns read
     * here, including DURATION.
     */
    public static PhotoInfo valueOf(Cursor data) {
        return new PhotoInfo(
                data.getLong(data.getColumnIndex(MediaStore.MediaColumns._ID)),
                data.getString(data.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                data.getLong(data.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                data.getLong(data.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)),
                data.getLong(data.getColumnIndex(MediaStore.Video.Media.DURATION)));
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image");
    }

    /**
     * Unlike isImage, this needs the exact lowercase string, so "image/GIF" does not count.
     */
    public boolean isGif() {
        return !TextUtils.isEmpty(mimeType) && mimeType.equals("image/gif");
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public long getVideoTime() {
        return videoTime;
    }


    /**
     * Milliseconds are cut to whole seconds before formatting, so 125000 becomes 125 and then
     * "2:05".
     */
    public String getVideoDuration() {
        return DateUtils.formatElapsedTime(videoTime / 1000);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PhotoInfo) {
            try {
                PhotoInfo other = (PhotoInfo) o;
                // A null mimeType or pathUri matches only another null. The add time is not
                // compared, which keeps this in line with hashCode.
                return this.id == other.id &&
                        ((this.mimeType != null && this.mimeType.equals(other.mimeType))
                                || this.mimeType == null && other.mimeType == null) &&
                        ((this.pathUri != null && this.pathUri.equals(other.pathUri))
                                || this.pathUri == null && other.pathUri == null) &&
                        this.size == other.size
                        && this.videoTime == other.videoTime;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return super.equals(o);
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starting from 31, each field in the same set that equals compares is folded in with
        // multiplier 31. A null mimeType is skipped, but pathUri must be set.
        int hashCode = 31 + Long.valueOf(id).hashCode();
        if (mimeType != null) {
            hashCode = hashCode * 31 + mimeType.hashCode();
        }
        hashCode = hashCode * 31 + pathUri.hashCode() ;
        hashCode = hashCode * 31 + Long.valueOf(size).hashCode() ;
        hashCode = hashCode * 31 + Long.valueOf(videoTime).hashCode() ;
        return hashCode;
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "id='" + id + '\'' +
                ", path='" + pathUri.toString()  + '\'' +
                ", addTime=" + addTime +
                '}';
    }


    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value.
     */
    protected PhotoInfo(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        pathUri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        addTime = in.readLong();
        videoTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(pathUri, flags);
        dest.writeLong(size);
        dest.writeLong(addTime);
        dest.writeLong(videoTime);
    }
}
