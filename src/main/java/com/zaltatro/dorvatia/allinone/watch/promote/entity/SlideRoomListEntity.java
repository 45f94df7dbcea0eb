/*
 * Holds one room for a slide list: room, user and image identifiers, cast counts, playback
 * tracking fields and an extra recommendation JSON string, each with getters and setters. The
 * constants name recommendation type codes; nothing in this class reads them.
 */
package com.zaltatro.dorvatia.allinone.watch.promote.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.TagEntity;

public class SlideRoomListEntity implements BaseEntity {

	/**
	 * These are fixed codes that are neither ordered nor contiguous, so compare them by equality,
	 * not by range.
	 */
	public static final int RECOMMEND_TYPE_HOT = 7;// 热门直播
	public static final int RECOMMEND_TYPE_AudienceBuying = 21;// 人群定投
	public static final int RECOMMEND_TYPE_BI = 16;// BI推荐
	public static final int RECOMMEND_TYPE_GUESS_LIKE = 26;// 猜你喜欢
	public static final int RECOMMEND_TYPE_HIGH_LIGHT = 10001;// 精彩推荐

    public long roomId;
    public long kugouId;
    public long userId;
    /**
     * Starts as an empty string rather than null, unlike nickName and playuuid, which default to
     * null.
     */
    public String imgPath = "";
    public int business;
    public int liveCast;
    public int roomCast;
    public String nickName;//用户昵称

	public TagEntity tag;
	public String playuuid;
	public long playedTime;//用户观看时长
	public int musicType;//音乐类型
	public int interval;
	/**
	 * 扩展参数
	 */
	public String recomJson = "";

	public String getPlayuuid() {
		return playuuid;
	}

	public void setPlayuuid(String playuuid) {
		this.playuuid = playuuid;
	}

	public long getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(long playedTime) {
		this.playedTime = playedTime;
	}

	public int getMusicType() {
		return musicType;
	}

	public void setMusicType(int musicType) {
		this.musicType = musicType;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * Unlike the other setters, this one returns the entity, so the call can be chained.
	 */
	public SlideRoomListEntity setInterval(int interval) {
		this.interval = interval;
		return this;
	}

	public long getRoomId() {
		return roomId;
	}

	public long getUserId() {
		return userId;
	}

	public String getImgPath() {
		return imgPath;
	}

	public long getKugouId() {
		return kugouId;
	}

	public void setKugouId(long kugouId) {
		this.kugouId = kugouId;
	}

	public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

	public int getBusiness() {
		return business;
	}

	public void setBusiness(int business) {
		this.business = business;
	}

	public int getLiveCast() {
		return liveCast;
	}

	public void setLiveCast(int liveCast) {
		this.liveCast = liveCast;
	}

	public int getRoomCast() {
		return roomCast;
	}

	public void setRoomCast(int roomCast) {
		this.roomCast = roomCast;
	}

	/**
	 * These two fields have no accessors, so callers read and write them directly.
	 */
	public int ysGroupId;

	public boolean isGuessLike;

	public String getRecomJson() {
		return recomJson;
	}

	public void setRecomJson(String recomJson) {
		this.recomJson = recomJson;
	}

	/**
	 * Prints only the four identity fields and leaves the playback, tag and recommendation fields
	 * out of logs.
	 */
	@Override
	public String toString() {
		return "SlideRoomListEntity{" +
				"roomId=" + roomId +
				", kugouId=" + kugouId +
				", userId=" + userId +
				", imgPath='" + imgPath + '\'' +
				'}';
	}
}
