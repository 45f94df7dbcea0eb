/*
 * Wraps an EnterRoomMsg with extra per-entry display state for the public screen: the two levels,
 * the mount display time, a stack count, a special-animation value, and two flags recording which
 * entry animations have already played. The message comes in through the constructor and can be
 * replaced later. Every other field is set only through its setter and defaults to zero or false.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;

public class PublicScreenEnterRoomEntity implements BaseEntity{
	
	private EnterRoomMsg msg;
	
	/**
	 * 用户等级
	 */
	private int mRichLevel;

	/**
	 * 守护等级
	 */
	private int mMountLevel;

	/**
	 * 守护坐骑动画播放时间
	 */
	private int mMountDisplayTime;

	/**
	 * 进场动画前的叠加次数
	 */
	private int iconCount = 0;

	/**
	 * 特殊动画
	 */
	private int mSpecialAnima;
	
	/**
	 * 是否已经播放小进场动画
	 */
	private boolean mHasPlayleftInAnim = false;

	/**
	 * 是否已经播放小坐骑动画
	 */
	private boolean mHasPlayMountAnim = false;
	
	/**
	 * msg is stored as given, so a null message is accepted and getMsg then returns null.
	 */
	public PublicScreenEnterRoomEntity(EnterRoomMsg msg) {
		super();
		this.msg = msg;
	}

	public EnterRoomMsg getMsg() {
		return msg;
	}

	public void setMsg(EnterRoomMsg msg) {
		this.msg = msg;
	}

	public int getRichLevel() {
		return mRichLevel;
	}

	public void setRichLevel(int richLevel) {
		this.mRichLevel = richLevel;
	}

	public int getMountLevel() {
		return mMountLevel;
	}

	public void setMountLevel(int mountLevel) {
		this.mMountLevel = mountLevel;
	}

	public int getMountDisplayTime() {
		return mMountDisplayTime;
	}

	public void setMountDisplayTime(int mountDisplayTime) {
		this.mMountDisplayTime = mountDisplayTime;
	}

	public int getIconCount() {
		return iconCount;
	}

	public void setIconCount(int iconCount) {
		this.iconCount = iconCount;
	}

	public int getSpecialAnima() {
		return mSpecialAnima;
	}

	public void setSpecialAnima(int specialAnima) {
		this.mSpecialAnima = specialAnima;
	}

	public boolean isHasPlayleftInAnim() {
		return mHasPlayleftInAnim;
	}

	/**
	 * Nothing in this class resets the played flags; once set true they stay true until a caller
	 * clears them.
	 */
	public void setHasPlayleftInAnim(boolean hasPlayleftInAnim) {
		this.mHasPlayleftInAnim = hasPlayleftInAnim;
	}

	public boolean isHasPlayMountAnim() {
		return mHasPlayMountAnim;
	}

	public void setHasPlayMountAnim(boolean mHasPlayMountAnim) {
		this.mHasPlayMountAnim = mHasPlayMountAnim;
	}
}
