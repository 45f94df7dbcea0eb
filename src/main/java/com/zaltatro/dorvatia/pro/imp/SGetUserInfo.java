/*
 * Gathers one user's profile as public, directly assigned fields: ids, avatar paths, counters,
 * level numbers, 0/1 flag ints, nested RichInfo and StarInfo objects, and tag and photo lists.
 * String fields declared with "" stay non-null until overwritten, while kingName, bwh, the nested
 * objects and the lists start null. isOcStar and getCerTxt derive a label from roomCerList, and
 * toString prints the leading block of fields.
 */
package com.zaltatro.dorvatia.pro.imp;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class SGetUserInfo implements BaseEntity {

	/**VID**/
	public long userId;

	/**kugou id**/
	public long kugouId;

	public String userName = "";

	/**昵称**/
	public String nickName = "";

	/**大头像路径**/
	public String userLogo = "";

	/**小头像路径**/
	public String userLogoM = "";

	/**性别 0：保密 1：男 2：女**/
	public int sex;

	/**花费酷币数**/
	public double coin;

	/**星座**/
	public String constellation = "";

	/**房间号**/
	public long roomId;

	/**直播时长**/
	public String liveTimes = "";

	/**主播等级**/
	public int starLevel;

	/**富豪等级**/
	public int richLevel;

	/**关注数**/
	public int followCount;

	/**粉丝数**/
	public int fansCount;

	/**私信数**/
	public int messageCount;

	/**所住城市**/
	public String location = "";

	/**
	 * Null unless a producer sets it; the parse in UserInfoFetcher leaves both nested objects
	 * unset.
	 */
	public RichInfo richInfo;

	public StarInfo starInfo;

	/**照片墙**/
	List<PhotoInfo> photoInfo;

	/**是否被(我)禁播 0：false  1：true**/
	public int status;

	/**是否vip 0:普通用户 1:vip**/
	public int vip;
	
	/**服萌是否存在 1存在 0不存在**/
	public int starCard;
	
	/**是否看过她 1看过 0没看过**/
	public int isLook;
	
	/**是否送过礼物 1送过 0没送过**/
	public int isGift;
	
	/**最后直播时间**/
	public long lastLiveTime;
	
	/**主播魅力 1热门主播 0 普通主播**/
	public int isHot;
	
	/**主播头衔**/
	public String authentication = "";

	/**标签列表**/
	public List<String> roomCerList;
	
	public long albumCount;

	public int mysticStatus;
	
	/**我拥有的房管数**/
	public int myAdminCount;
		
	/**我拥有的守护总数**/
	public int myGuardPlusCount;

	public int guardMePlusCount;
	
	public int buyRichLevel;
		
	/**王位名称**/
	public String kingName;
	
	public int starvipType;
	
	public int starvipLevel;
		

	public long getUserId() {
		return userId;
	}

	public long getKugouId() {
		return kugouId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public String getUserLogoM() {
		return userLogoM;
	}

	public int getSex() {
		return sex;
	}

	public double getCoin() {
		return coin;
	}

	public String getConstellation() {
		return constellation;
	}

	public long getRoomId() {
		return roomId;
	}

	public String getLiveTimes() {
		return liveTimes;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getLocation() {
		return location;
	}

	public int getStatus() {
		return status;
	}

	public int getVip() {
		return vip;
	}

	public int getStarCard() {
		return starCard;
	}

	public int getIsLook() {
		return isLook;
	}

	public int getIsGift() {
		return isGift;
	}

	public long getLastLiveTime() {
		return lastLiveTime;
	}

	/**
	 * These three counts default to 0; opusCount and photoCount have setters, while mvCount can
	 * only be assigned through its public field.
	 */
	public int opusCount;
	
	/**照片数量**/
	public int photoCount;
	
	/**视频文件数量**/
	public int mvCount;
	

	public int getOpusCount() {
		return opusCount;
	}

	public void setOpusCount(int opusCount) {
		this.opusCount = opusCount;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public int getMvCount() {
		return mvCount;
	}

	/**
	 * Height and weight default to 0 and bwh to null; each has a plain getter and setter.
	 */
	public int height;
	public int weight;
	public String bwh;
	
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getBwh() {
		return bwh;
	}

	public void setBwh(String bwh) {
		this.bwh = bwh;
	}

	/**
	 * 有认证标签的主播
	 */
	public boolean isOcStar(){
		// Null-safe check: a null list and an empty list both give false, so getCerTxt reads
		// element 0 only when at least one tag exists.
		return roomCerList != null && roomCerList.size() > 0;
	}
	
	/**
	 * Returns the first tag, or an empty string when there are no tags. For ["A","B"] it returns
	 * "A"; for null or [] it returns "".
	 */
	public String getCerTxt(){
		if(isOcStar()){
			return roomCerList.get(0);
		}
		return "";
	}

	/**
	 * Builds a one-line dump of the fields from userId through authentication; roomCerList and
	 * every field declared after it are left out. Nested objects and the photo list print through
	 * their own toString.
	 */
	@Override
	public String toString() {
		return "SGetUserInfo{" +
				"userId=" + userId +
				", kugouId=" + kugouId +
				", userName='" + userName + '\'' +
				", nickName='" + nickName + '\'' +
				", userLogo='" + userLogo + '\'' +
				", userLogoM='" + userLogoM + '\'' +
				", sex=" + sex +
				", coin=" + coin +
				", constellation='" + constellation + '\'' +
				", roomId=" + roomId +
				", liveTimes='" + liveTimes + '\'' +
				", starLevel=" + starLevel +
				", richLevel=" + richLevel +
				", followCount=" + followCount +
				", fansCount=" + fansCount +
				", messageCount=" + messageCount +
				", location='" + location + '\'' +
				", richInfo=" + richInfo +
				", starInfo=" + starInfo +
				", photoInfo=" + photoInfo +
				", status=" + status +
				", vip=" + vip +
				", starCard=" + starCard +
				", isLook=" + isLook +
				", isGift=" + isGift +
				", lastLiveTime=" + lastLiveTime +
				", isHot=" + isHot +
				", authentication='" + authentication + '\'' +
				'}';
	}
}
