/*
 * Carries one user's level progress: the current value and icon, the value and icon for the next
 * level, and a separate double amount. It moves between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the five fields in the same order and
 * types.
 */
package com.zaltatro.dorvatia.pro.imp;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class RichInfo implements Parcelable, BaseEntity {

	/**当前花费多少酷币**/
	public long richCurValue;

	/**当前level图标**/
	public String richCurIcon;

	/**下一等级所需酷币**/
	public long richNextValue;

	/**下一等级level图标**/
	public String richNextIcon;

	// 消费金额
    public double richValue;

	/**
	 * Reads fields in exactly the order writeToParcel writes them (long, String, long, String,
	 * double); reordering either side shifts every later read. This is the only constructor.
	 */
	protected RichInfo(Parcel in) {
		richCurValue = in.readLong();
		richCurIcon = in.readString();
		richNextValue = in.readLong();
		richNextIcon = in.readString();
		richValue = in.readDouble();
	}

	public long getRichCurValue() {
		return richCurValue;
	}

	public String getRichCurIcon() {
		return richCurIcon;
	}

	public long getRichNextValue() {
		return richNextValue;
	}

	public String getRichNextIcon() {
		return richNextIcon;
	}

	public double getRichValue() {
		return richValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(richCurValue);
		dest.writeString(richCurIcon);
		dest.writeLong(richNextValue);
		dest.writeString(richNextIcon);
		dest.writeDouble(richValue);
	}

	/**
	 * Parcel uses this to rebuild instances, and both overrides delegate to the helper methods
	 * below.
	 */
	public static final Creator<RichInfo> CREATOR = new Creator<RichInfo>(){ 
				
		@Override
		public  RichInfo createFromParcel(Parcel in) {
			return readRichInfo(in);
		}

		public RichInfo readRichInfo(Parcel in) {
			return new RichInfo(in);
		}

		@Override
		public  RichInfo[] newArray(int size) {
			return createRichInfoArray(size);
		}

		public RichInfo[] createRichInfoArray(int size) {
			return new RichInfo[size];
		}
	};
}
