/*
 * Serializable search-result entry that pairs one song with a list of related songs. Flags and a
 * count describe how those related songs are shown. Getters and setters only store values, and
 * nothing checks the list against moreVersionSize or the flags.
 */
package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.common.entity.KGSong;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchVersionSongInfo implements Serializable {
	
	/**
	 * Values for moreAudiosType; DEFAULT (-1) is the initial value, so it means no type has been
	 * set yet.
	 */
	public static final int MORE_AUDIOS_TYPE_DEFAULT = -1,MORE_AUDIOS_TYPE_ALBUM = 0, MORE_AUDIOS_TYPE_VERSION = 1;
	
	private KGSong netAudios;

	/** 多版本信息 */
	private ArrayList<KGSong> netMoreVersionAudios = new ArrayList<KGSong>(0);

	private boolean isMoreVersion;

	private boolean isEndMoreVersion;

	/**
	 * Kept apart from the list, so it can differ from netMoreVersionAudios.size() unless callers
	 * keep the two in step.
	 */
	private int moreVersionSize;
	
	/** 是否需要展示更多版本 */
	private boolean isMoreVersionShow;
	
	private int moreAudiosType = MORE_AUDIOS_TYPE_DEFAULT;
	

	/** 搜索结果 */
	public KGSong getNetAudios() {
		return netAudios;
	}

	public void setNetAudios(KGSong netAudios) {
		this.netAudios = netAudios;
	}

	/** 多版本列表 */
	public ArrayList<KGSong> getNetMoreVersionAudios() {
		return netMoreVersionAudios;
	}

	/**
	 * Replaces the list reference itself; passing null makes getNetMoreVersionAudios return null
	 * instead of the empty default list.
	 */
	public void setNetMoreVersionAudios(ArrayList<KGSong> netMoreVersionAudios) {
		this.netMoreVersionAudios = netMoreVersionAudios;
	}

	public boolean isMoreVersion() {
		return isMoreVersion;
	}

	public void setIsMoreVersion(boolean isMoreVersion) {
		this.isMoreVersion = isMoreVersion;
	}

	public void setIsEndMoreVersion(boolean isEndMoreVersion) {
		this.isEndMoreVersion = isEndMoreVersion;
	}

	public boolean isEndMoreVersion() {
		return isEndMoreVersion;
	}

	public int getMoreVersionSize() {
		return moreVersionSize;
	}

	public void setMoreVersionSize(int moreVersionSize) {
		this.moreVersionSize = moreVersionSize;
	}

	public boolean isMoreVersionShow() {
		return isMoreVersionShow;
	}

	public void setIsMoreVersionShow(boolean isMoreVersionShow) {
		this.isMoreVersionShow = isMoreVersionShow;
	}

	/**
	 * Returns 0 whatever the other fields hold.
	 */
	public int getEntityType() {
		return 0;
	}

	/**
	 * 获取更多版本的类型，有些是真正的多版本，有些是所属专辑的歌曲
	 * @see #MORE_AUDIOS_TYPE_ALBUM 为所属专辑的歌曲，
	 * @see #MORE_AUDIOS_TYPE_VERSION 为所属的版本
	 * */
	
	public int getMoreAudiosType() {
		return moreAudiosType;
	}

	public void setMoreAudiosType(int moreAudiosType) {
		this.moreAudiosType = moreAudiosType;
	}
	
}
