/*
 * Holds four int counters (level, duration, hot, nextHot) with getters and setters, and
 * round-trips them through a Parcel. isSinger treats the entity as present when any counter is
 * nonzero.
 */
package com.zaltatro.dorvatia.pro.imp;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SingerExtEntity implements Parcelable, BaseEntity {

	/**主播等级**/
	private int level;

	/**已直播**/
	private int duration;

	/**当前主播魅力**/
	private int hot;

	/**下一等级**/
	private int nextHot;

	/**
	 * Returns true when any of the four fields is nonzero; the non-short-circuit & gives the same
	 * result as && here. With all four at zero it returns false. With level 0, duration 0, hot 0
	 * and nextHot 5, the inner test is false, so the method returns true.
	 */
	public boolean isSinger() {
		return level != 0 || duration != 0 || !(hot == 0 & nextHot == 0);
	}

	/**
	 * An explicit no-arg constructor is needed because declaring the Parcel constructor removes
	 * the default one.
	 */
	public SingerExtEntity() {
	}

	/**
	 * The read order level, duration, hot, nextHot must match writeToParcel, or values land in the
	 * wrong fields.
	 */
	protected SingerExtEntity(Parcel in) {
		level = in.readInt();
		duration = in.readInt();
		hot = in.readInt();
		nextHot = in.readInt();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getNextHot() {
		return nextHot;
	}

	public void setNextHot(int nextHot) {
		this.nextHot = nextHot;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(level);
		dest.writeInt(duration);
		dest.writeInt(hot);
		dest.writeInt(nextHot);
	}

	public static final Creator<SingerExtEntity> CREATOR = new Creator<SingerExtEntity>() {

		@Override
		public SingerExtEntity createFromParcel(Parcel in) {
			return readSingerExtEntity(in);
		}

		public SingerExtEntity readSingerExtEntity(Parcel in) {
			return new SingerExtEntity(in);
		}

		@Override
		public SingerExtEntity[] newArray(int size) {
			return createSingerExtEntityArray(size);
		}

		public SingerExtEntity[] createSingerExtEntityArray(int size) {
			return new SingerExtEntity[size];
		}
	};

	@Override
	public String toString() {
		return "SingerExtEntity{" +
				"level=" + level +
				", duration=" + duration +
				", hot=" + hot +
				", nextHot=" + nextHot +
				'}';
	}
}
