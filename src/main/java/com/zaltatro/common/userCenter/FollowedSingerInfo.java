/*
 * Parcelable record of a followed singer: ids, nickname, picture, add time, fan count and pinyin
 * forms of the name. writeToParcel and CREATOR must handle the same fields in the same order.
 * fansnum and singerUserId are not parceled, so a copy read back holds 0 for both and isSettled()
 * returns false.
 */
package com.zaltatro.common.userCenter;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowedSingerInfo implements Parcelable { // 关注列表
	private long userId;
	private long singerid; // 这个是歌手id
	private long fansnum;
	private String nickname;
	private String pic;
	private long addtime;
	
	private String pinyingName;
	private String pinyingNameSimple;

	private long singerUserId; // 歌手userId

	public long getSingerid() {
		return singerid;
	}
	public void setSingerid(long singerid) {
		this.singerid = singerid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Reads in writeToParcel's order: singerid, nickname, pinyingName, pinyingNameSimple, pic,
	 * addtime, userId; a new field must go at the same place in both.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public FollowedSingerInfo createFromParcel(Parcel p) {
			FollowedSingerInfo s = new FollowedSingerInfo();
			s.setSingerid(p.readLong());
			s.setNickname(p.readString());
			s.setPinyingName(p.readString());
			s.setPinyingNameSimple(p.readString());
			s.setPic(p.readString());
			s.setAddtime(p.readLong());

			s.setUserId(p.readLong());
			return s;
		}

		@Override
		public FollowedSingerInfo[] newArray(int size) {
			return new FollowedSingerInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract for createFromParcel; a mismatch shifts every later value
		// into the wrong field.
		dest.writeLong(singerid);
		dest.writeString(nickname);
		dest.writeString(pinyingName);
		dest.writeString(pinyingNameSimple);
		dest.writeString(pic);
		dest.writeLong(addtime);
		dest.writeLong(userId);
	}

	public String getPinyingName() {
		return pinyingName;
	}

	public void setPinyingName(String pinyingName) {
		this.pinyingName = pinyingName;
	}

	public String getPinyingNameSimple() {
		return pinyingNameSimple;
	}

	public void setPinyingNameSimple(String pinyingNameSimple) {
		this.pinyingNameSimple = pinyingNameSimple;
	}
	
	public void setFansnum(long fansnum)
	{
		this.fansnum = fansnum;
	}
	public long getFansnum()
	{
		return this.fansnum;
	}

	public long getSingerUserId() {
		return singerUserId;
	}

	public void setSingerUserId(long singerUserId) {
		this.singerUserId = singerUserId;
	}

	/**
	 * True only for a positive singerUserId; 0 and negative values give false.
	 */
	public boolean isSettled() {
		return (singerUserId > 0);
	}
	
}
