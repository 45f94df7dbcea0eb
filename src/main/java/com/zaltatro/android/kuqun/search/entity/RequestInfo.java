/*
 * Carries the parameters of one search request: keyword, label, coordinates, sort type, paging, ad
 * codes and a filter that is either a distance range or an area. The setters for range and area
 * keep those two mutually exclusive and send paging back to the first page. The object can be
 * passed between Android components as a Parcel, and the write order must match the read order in
 * CREATOR.
 */
package com.zaltatro.android.kuqun.search.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RequestInfo implements Parcelable {
	/**搜索关键字*/
	public String keyWord;
    
	public int label = 0;
	
	public double longitude;
	
	public double latitude;
	
	public int sortType = 2;
	
	/**按距离排序时key**/
	private long range = 0;
	
	/**按区域排序时key**/
	private String area = "";
	
	/**分页 0表示第一页**/
	public int page = 0;
	
	/**获取数据的数量**/
	public int pageSize = 20;
	
	/**国家行政区域**/
	public String adCode = "";
	
	/**当前位置所在城市的adcode接口传入参数**/
	public String currentAdcode = "";

	/**上次请求成功的分组id*/
	public Integer lastSucceedGroupid;

	/**上次请求的分组id*/
	public Integer loadingGroupid;

	/**
	 * Returns an empty string instead of null, so callers can concatenate or compare it directly.
	 */
	public String getNonNullAdCode() {
		return adCode == null ? "" : adCode;
	}

	/**重置请求状态，将page置为0*/
	public void reset() {
		// Keyword, filters and page size stay as they are, so the same query can start over.
		lastSucceedGroupid = null;
		loadingGroupid = null;
		page = 0;
	}
	
	public String getArea() {
		return area;
	}
	
	/**
	 * An empty or null area only resets the page, and the current filter is kept.
	 */
	public void setArea(String area) {
		if (!TextUtils.isEmpty(area)) {
			this.range = 0;
			this.area = area;
		}
		page = 0;
	}
	
	public long getRange() {
		return range;
	}
	
	/**
	 * Any value, including zero, clears the area filter.
	 */
	public void setRange(long range) {
		this.area = "";
		this.page = 0;
		this.range = range;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in the order that readFromParcel reads them. The two group id fields are
	 * not written, so a copy read back has them null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(keyWord);
		dest.writeInt(label);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeInt(sortType);
		dest.writeLong(range);
		dest.writeString(area);
		dest.writeInt(page);
		dest.writeInt(pageSize);
		dest.writeString(adCode);
		dest.writeString(currentAdcode);
	}

	/**
	 * The creator is raw-typed, so createFromParcel and newArray hand the typed helpers back as
	 * Object.
	 */
	public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator() {
		public RequestInfo readFromParcel(Parcel source) {
			RequestInfo info = new RequestInfo();
			info.keyWord = source.readString();
			info.label = source.readInt();
			info.longitude = source.readDouble();
			info.latitude = source.readDouble();
			info.sortType = source.readInt();
			info.range = source.readLong();
			info.area = source.readString();
			info.page = source.readInt();
			info.pageSize = source.readInt();
			info.adCode = source.readString();
			info.currentAdcode = source.readString();
			return info;
		}

		public RequestInfo[] newTypedArray(int size) {
			return new RequestInfo[size];
		}

		@Override
		public Object createFromParcel(Parcel parcel) {
			return readFromParcel(parcel);
		}

		@Override
		public Object[] newArray(int i) {
			return newTypedArray(i);
		}
	};
}
