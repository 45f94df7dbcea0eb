/*
 * Holds a list of UserHightLightListItem entries with a next-page value, follow state, star info,
 * a publish limit and a no-video count, each reached through a plain getter and setter.
 */
package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.UserHightLightListItem;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.List;

/**
 * 收藏明星用户时间轴高光视频
 *
 */
public class UserHLVideoListEntity implements BaseEntity {
	private int publishLimit;
	//后续页面数据
	private int hasNext;
	private List<UserHightLightListItem> list;
	private boolean followed;
	/**
	 * Starts as a new StarInfo, so getStarInfo returns non-null unless setStarInfo(null) or direct
	 * assignment clears it; the field is public as well as having accessors.
	 */
	public DynamicsDetailEntity.StarInfo starInfo=new DynamicsDetailEntity.StarInfo();

	//无视频个数
	private int noPublishCount = 0;

	public UserHLVideoListEntity(){
	}

	/**
	 * Returns the raw int; this class gives its values no meaning, so callers decide what counts
	 * as more pages.
	 */
	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	/**
	 * Returns null until setList assigns a list.
	 */
	public List<UserHightLightListItem> getList() {
		return list;
	}

	public void setList(List<UserHightLightListItem> list) {
		this.list = list;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public DynamicsDetailEntity.StarInfo getStarInfo() {
		return starInfo;
	}

	public void setStarInfo(DynamicsDetailEntity.StarInfo starInfo) {
		this.starInfo = starInfo;
	}

	public int getNoPublishCount() {
		return noPublishCount;
	}

	public void setNoPublishCount(int noPublishCount) {
		this.noPublishCount = noPublishCount;
	}

	public int getPublishLimit(){
		return publishLimit;
	}

	public void setPublishLimit(int publishLimit){
		this.publishLimit = publishLimit;
	}
}
