/*
 * Holds a user profile on top of a base user-info class. Most fields are public and also have a
 * getter and setter, so either access path sees the same value. Paired counters such as fansCnt
 * and fansCount are separate fields with no code linking them. isVirtualAccount turns the int flag
 * into a boolean.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.user.entity.BaseKuWoUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.BossGroupEntity;

import java.util.List;

public class UserInfo extends BaseKuWoUserInfo implements BaseEntity
{
	public UserInfo()
	{
	}

	private int borthType;

	public int getBorthType() {
		return borthType;
	}

	public void setBorthType(int borthType) {
		this.borthType = borthType;
	}

	private String birthdayStr;

	public String getBirthdayStr()
	{
		return birthdayStr;
	}

	public void setBirthdayStr(String birthdayStr)
	{
		this.birthdayStr = birthdayStr;
	}

	/**
	 * Public, and also exposed through getUserId and setUserId.
	 */
	public long userId;

	/**
	 * 平台用户ID 号
	 */
	public long kugouId;

	/**
	 * userId (integer, optional) : 用户ID ,
	 * kugouId (integer, optional) : 平台用户ID 号 ,
	 * nickName (string, optional) : 昵称 ,
	 * userLogo (string, optional) : 用户头像 ,
	 * sex (integer, optional) : 1=男  0=女 ,
	 * starLevel (integer, optional) : 明星等级 ,
	 * richLevel (integer, optional) : 富豪等级 ,
	 * location (string, optional) : 所在地
	 */

	/***
	 * 用户昵称
	 */
	public String nickName = "";

	/**
	 * 用户头像Url
	 */
	public String userLogo = "";

	/***
	 * 性别 1=男 0=女
	 */
	public int sex;

	/**
	 * 星光等级
	 */
	public int starLevel;

	/**
	 * 土豪等级
	 */
	public int richLevel;

	/**
	 * 所在地
	 */
	public String location = "";

	/**
	 * 粉丝数量
	 */
	public int fansCnt;

	/**
	 * Separate from fansCnt; neither getter falls back to the other, so a reader must use
	 * whichever field the source filled.
	 */
	public int fansCount;

	public int followCnt;

	/**
	 * Separate from followCnt, with the same rule as fansCount: no fallback between the two.
	 */
	public int followCount;
	/**
	 * 明星数量
	 */
	public int starCnt;

	public String authentication = "";

	/**
	 * 是否热门用户
	 */
	public int isHot;

	/**
	 * 麦序排麦UI显示用的显示位置
	 */
	public String showLocation = "";

	/**
	 * An int, unlike the long userId and kugouId.
	 */
	public int roomId;

	public int opusCount;

	public int imgCount;

	/**
	 * Unlike most fields, private and reachable only through getBossGroup and setBossGroup.
	 */
	private BossGroupEntity bossGroup;

	/**
	 * Has no default, so it is null unless assigned.
	 */
	public List<StarTag> tags;

	public int starvipType;

	public int starvipLevel;

	public int weekVipLevel;

	public int mysticStatus;

	public int registerFrom;

	public int isSign;

	public int virtualAccount;

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public long getKugouId()
	{
		return kugouId;
	}

	public void setKugouId(long kugouId)
	{
		this.kugouId = kugouId;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getUserLogo()
	{
		return userLogo;
	}

	public void setUserLogo(String userLogo)
	{
		this.userLogo = userLogo;
	}

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public int getRichLevel()
	{
		return richLevel;
	}

	public void setRichLevel(int richLevel)
	{
		this.richLevel = richLevel;
	}

	public int getStarLevel()
	{
		return starLevel;
	}

	public void setStarLevel(int starLevel)
	{
		this.starLevel = starLevel;
	}

	public int getFansCnt()
	{
		return fansCnt;
	}

	public void setFansCnt(int fansCnt)
	{
		this.fansCnt = fansCnt;
	}

	public int getFansCount()
	{
		return fansCount;
	}

	public void setFansCount(int fansCount)
	{
		this.fansCount = fansCount;
	}

	public int getFollowCnt()
	{
		return followCnt;
	}

	public void setFollowCnt(int followCnt)
	{
		this.followCnt = followCnt;
	}

	public int getFollowCount()
	{
		return followCount;
	}

	public void setFollowCount(int followCount)
	{
		this.followCount = followCount;
	}

	public int getStarCnt()
	{
		return starCnt;
	}

	public void setStarCnt(int starCnt)
	{
		this.starCnt = starCnt;
	}

	public String getAuthentication()
	{
		return authentication;
	}

	public void setAuthentication(String authentication)
	{
		this.authentication = authentication;
	}

	public int getIsHot()
	{
		return isHot;
	}

	public void setIsHot(int isHot)
	{
		this.isHot = isHot;
	}

	public int getRoomId()
	{
		return roomId;
	}

	public void setRoomId(int roomId)
	{
		this.roomId = roomId;
	}

	public int getOpusCount()
	{
		return opusCount;
	}

	public void setOpusCount(int opusCount)
	{
		this.opusCount = opusCount;
	}

	public int getImgCount()
	{
		return imgCount;
	}

	public void setImgCount(int imgCount)
	{
		this.imgCount = imgCount;
	}
	
	/**
	 * 主播英雄榜信息
	 * @return
	 */
	public BossGroupEntity getBossGroup() {
		return bossGroup;
	}

	public void setBossGroup(BossGroupEntity bossGroup) {
		this.bossGroup = bossGroup;
	}

	/**
	 * Public with a default of "", and there is no getter or setter.
	 */
	public String kingName = "";

	public int mvCount = 0;

	public int getVirtualAccount() {
		return virtualAccount;
	}

	public void setVirtualAccount(int virtualAccount) {
		this.virtualAccount = virtualAccount;
	}

	/**
	 * 是否是虚拟账号
	 * @return
	 */
	public boolean isVirtualAccount() {
		// Only 1 counts as a virtual account; 0 or any other value gives false.
		return virtualAccount == 1;
	}
}
