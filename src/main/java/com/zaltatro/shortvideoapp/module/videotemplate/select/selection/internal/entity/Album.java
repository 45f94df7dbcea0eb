package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album (a folder of the media store, or all media) as the album loader's cursor rows give
 * it: its id, name, cover and how many items it holds. The camera entry counts as an item of the
 * "all" album.
 */
public class Album implements Parcelable {
    /** Id of the album of all media. */
    public static final String ALBUM_ID_ALL = "-1";
    public static final String ALBUM_NAME_ALL = "所有照片";

    /** Columns of the album cursor (AlbumLoaderHelper). */
    public static final String COLUMN_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    public static final String COLUMN_COVER = "cover_path";
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final String coverPath;
    private final String displayName;
    private long count;

    public Album(String id, String coverPath, String displayName, long count) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    protected Album(Parcel in) {
        id = in.readString();
        coverPath = in.readString();
        displayName = in.readString();
        count = in.readLong();
    }

    /** The album of the cursor's current row. */
    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndex(COLUMN_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_COVER)),
                cursor.getString(cursor.getColumnIndex(COLUMN_NAME)),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getDisplayName() {
        return isAll() ? ALBUM_NAME_ALL : displayName;
    }

    public long getCount() {
        return count;
    }

    /** The camera entry shows as the first item of the "all" album. */
    public void addCaptureCount() {
        count++;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coverPath);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
