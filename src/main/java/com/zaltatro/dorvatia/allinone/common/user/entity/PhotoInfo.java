/*
 * Carries one photo's links, ids, name, discuss count and a position-and-size rectangle, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, and CREATOR is the hook Android calls to rebuild
 * instances and arrays.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PhotoInfo implements Parcelable, BaseEntity {
	public String url;
	public int photoId;
	public long mId;

	public String photoName;
	/**
	 * Starts at -1 in every constructor; only the Parcel constructor replaces it.
	 */
	public int discussCount = -1;

	public String urlThumb;

	/**
	 * Declared as top then left, but both parcel methods handle left before top, so reordering
	 * only one of them would swap the two values.
	 */
	public int top;
	public int left;
	public int width;
	public int height;

	public PhotoInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: url, photoId, mId, photoName, discussCount,
	 * urlThumb, left, top, width, height. A new field must go at the same position in both
	 * methods.
	 */
	protected PhotoInfo(Parcel in) {
		url = in.readString();
		photoId = in.readInt();
		mId = in.readLong();
		photoName = in.readString();
		discussCount = in.readInt();
		urlThumb = in.readString();
		left = in.readInt();
		top = in.readInt();
		width = in.readInt();
		height = in.readInt();
	}

	/**
	 * Overload resolution picks the constructor: PhotoInfo(url, 5) fills photoId, while
	 * PhotoInfo(url, 5L) uses the next constructor and fills mId.
	 */
	public PhotoInfo(String url, int photoId) {
		this.url = url;
		this.photoId = photoId;
	}

	public PhotoInfo(String url, long id) {
		this.url = url;
		this.mId = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(photoId);
		dest.writeLong(mId);
		dest.writeString(photoName);
		dest.writeInt(discussCount);
		dest.writeString(urlThumb);
		dest.writeInt(left);
		dest.writeInt(top);
		dest.writeInt(width);
		dest.writeInt(height);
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
}
