/*
 * Mirrors RichInfo for a second level track: current and next values with their icons, plus a
 * double amount. It is passed between components as a Parcelable.
 */
package com.zaltatro.dorvatia.pro.imp;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarInfo implements Parcelable, BaseEntity {
	
	public long starCurValue;


	/**当前level图标**/
	public String starCurIcon;

	/**下一等级所需酷币**/
	public long starNextValue;

	/**下一等级level图标**/
	public String starNextIcon;

	/**某一时间段内收获的酷币**/
	public double starValue;

	/**
	 * This is the only constructor. It reads long, String, long, String, double in the order
	 * writeToParcel writes them, so a new field must be added at the same position on both sides.
	 */
	protected StarInfo(Parcel in) {
		starCurValue = in.readLong();
		starCurIcon = in.readString();
		starNextValue = in.readLong();
		starNextIcon = in.readString();
		starValue = in.readDouble();
	}

	public long getStarCurValue() {
		return starCurValue;
	}

	public String getStarCurIcon() {
		return starCurIcon;
	}

	public long getStarNextValue() {
		return starNextValue;
	}

	public String getStarNextIcon() {
		return starNextIcon;
	}

	public double getStarValue() {
		return starValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(starCurValue);
		dest.writeString(starCurIcon);
		dest.writeLong(starNextValue);
		dest.writeString(starNextIcon);
		dest.writeDouble(starValue);
	}

	/**
	 * Parcel uses this to rebuild instances; both overrides delegate to the named helpers below.
	 */
	public static final Creator<StarInfo> CREATOR = new Creator<StarInfo>(){

		
		
		@Override
		public  StarInfo createFromParcel(Parcel in) {
			return readStarInfo(in);
		}

		public StarInfo readStarInfo(Parcel in) {
			return new StarInfo(in);
		}

		@Override
		public  StarInfo[] newArray(int size) {
			return createStarInfoArray(size);
		}

		public StarInfo[] createStarInfoArray(int size) {
			return new StarInfo[size];
		}
	};
}
