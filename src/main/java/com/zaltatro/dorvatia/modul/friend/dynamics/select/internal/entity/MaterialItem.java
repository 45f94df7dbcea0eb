/*
 * Describes one picked medium and carries it between Android components as a Parcelable. The
 * parcel constructor and writeToParcel must handle the same fields in the same order: width,
 * height, duration, rotation, path, uri, then mimeType. Equality and hashing look at path first
 * and then uri, so items can be matched in lists and hash sets.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video picked from the album: where it is (path, uri), its type, size, rotation and,
 * for a video, its duration in milliseconds.
 */
public class MaterialItem implements Parcelable {

    public int width;
    public int height;
    /** 视频时长，毫秒 */
    public long duration;
    public int rotation;
    public String path;
    public Uri uri;
    public String mimeType;

    public MaterialItem() {
    }

    protected MaterialItem(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        rotation = in.readInt();
        path = in.readString();
        // Unparcelling the uri needs its class loader; a null uri written by writeParcelable comes
        // back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        mimeType = in.readString();
    }

    /** A copy of the item. */
    @Override
    public MaterialItem clone() {
        // The copy is shallow: the uri and the strings are the same objects as in the original.
        MaterialItem copy = new MaterialItem();
        copy.width = width;
        copy.height = height;
        copy.duration = duration;
        copy.rotation = rotation;
        copy.path = path;
        copy.uri = uri;
        copy.mimeType = mimeType;
        return copy;
    }

    /** The same medium: the same file (or, without a path, the same uri). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MaterialItem)) {
            return false;
        }
        MaterialItem other = (MaterialItem) o;
        // When either side has a path, only the paths decide. For example, item A with path
        // "/a.jpg" and item B with no path but the same uri are not equal. Two items that have
        // neither path nor uri are equal only if they are the same object.
        if (path != null || other.path != null) {
            return path != null && path.equals(other.path);
        }
        return uri != null && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // Hashes the path when it is set, else the uri, else 0; this matches equals, so equal
        // items always share a hash.
        return path != null ? path.hashCode() : (uri != null ? uri.hashCode() : 0);
    }

    public boolean isImage() {
        // A prefix test on the mime type; a null type makes the item neither an image nor a video.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(rotation);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialItem> CREATOR = new Creator<MaterialItem>() {
        @Override
        public MaterialItem createFromParcel(Parcel in) {
            return new MaterialItem(in);
        }

        @Override
        public MaterialItem[] newArray(int size) {
            return new MaterialItem[size];
        }
    };
}
