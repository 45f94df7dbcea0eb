/*
 * Holds a user's profile: ids, nicknames and avatars for three identities, membership types and
 * end times, social counts and descriptive fields. toJsonString writes a subset of these fields to
 * a JSON string, and jsonToPersonalInfo reads the same subset back. Only that subset survives a
 * round trip; birthday, gender, description and the other remaining fields come back at their
 * defaults. Serializable lets whole instances be stored or passed, including the fields the JSON
 * form drops. Both conversions catch any exception and return null.
 */
package com.zaltatro.common.userCenter;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonalInfo implements Serializable {
	/** 用户ID */
	private long userid;
	/** 用户昵称 */
	private String tNickname;
	/** 用户头像 */
	private String tPic;
	/** 唱唱用户昵称 */
	private String changNickname;
	/** 唱唱用户头像 */
	private String changPic;
	/** 翻翻用户昵称 */
	private String fxNickname;
	/** 翻翻用户头像 */
	private String fxPic;
	/**
	 * End times are kept as the raw strings from JSON; nothing here parses them as dates.
	 */
	private String vipEndTime;
	private String superVipEndTime;
	private String pkgEndTime;
	private int vipType;
	private int pkgType;
	private int yType;
	private int statusCode;
	/** 好友数量 */
	private int friendNum;
	/** 关注数量 */
	private int followdNum;
	/** 粉丝数量 */
	private int fanNum;
	/** 酷群数量 */
	private int kuGroupNum;
	/** 服务器时间 */
	private String servertime;
	/** 生日 */
	private String birthday;
	/** 性别 */
	private int gender;
	/** 个人说明 */
	private String descri;
	/** 认证说明 */
	private String authExplain;
	/** 唱唱星光值总数 */
	private int kStar;
	private int isStar;
	private int showFxIcon;
	/** 星座 */
	private int constellation;
	private int relation;
	/**
	 * 新朋友数量
	 */
	private int new_friend;

	private int visitorNum;
	/**
	 * 业务身份
	 */
	private int biz_status = -1;
	/**
	 * k歌主播身份
	 */
	private int k_anchor;

	/**
	 * Maps to the new_friend key in both JSON conversions.
	 */
	public int getNew_friend() {
		return new_friend;
	}

	public void setNew_friend(int newFriend) {
		this.new_friend = newFriend;
	}

	public int getyType() {
		return yType;
	}

	public void setyType(int yType) {
		this.yType = yType;
	}

	public int getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public int getBizStatus() {
		return biz_status;
	}

	public void setBizStatus(int bizStatus) {
		this.biz_status = bizStatus;
	}

	public int getK_anchor() {
		return k_anchor;
	}

	public void setK_anchor(int kAnchor) {
		this.k_anchor = kAnchor;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String gettNickname() {
		return tNickname;
	}

	public void settNickname(String tNickname) {
		this.tNickname = tNickname;
	}

	public String gettPic() {
		return tPic;
	}

	public void settPic(String tPic) {
		this.tPic = tPic;
	}

	public String getChangNickname() {
		return changNickname;
	}

	public void setChangNickname(String changNickname) {
		this.changNickname = changNickname;
	}

	public String getChangPic() {
		return changPic;
	}

	public void setChangPic(String changPic) {
		this.changPic = changPic;
	}

	public String getFxNickname() {
		return fxNickname;
	}

	public void setFxNickname(String fxNickname) {
		this.fxNickname = fxNickname;
	}

	public String getFxPic() {
		return fxPic;
	}

	public void setFxPic(String fxPic) {
		this.fxPic = fxPic;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public int getPkgType() {
		return pkgType;
	}

	public void setPkgType(int pkgType) {
		this.pkgType = pkgType;
	}

	public String getVipEndTime() {
		return vipEndTime;
	}

	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}

	public String getSuperVipEndTime() {
		return superVipEndTime;
	}

	public void setSuperVipEndTime(String superVipEndTime) {
		this.superVipEndTime = superVipEndTime;
	}

	public String getPkgEndTime() {
		return pkgEndTime;
	}

	public void setPkgEndTime(String pkgEndTime) {
		this.pkgEndTime = pkgEndTime;
	}

	public int getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}

	public int getFollowdNum() {
		return followdNum;
	}

	public void setFollowdNum(int followdNum) {
		this.followdNum = followdNum;
	}

	public int getFanNum() {
		return fanNum;
	}

	public void setFanNum(int fanNum) {
		this.fanNum = fanNum;
	}

	public int getKuGroupNum() {
		return kuGroupNum;
	}

	public void setKuGroupNum(int kuGroupNum) {
		this.kuGroupNum = kuGroupNum;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getDescri() {
		return descri;
	}

	public void setDescri(String descri) {
		this.descri = descri;
	}

	public String getAuthExplain() {
		return authExplain;
	}

	public void setAuthExplain(String authExplain) {
		this.authExplain = authExplain;
	}

	public int getkStar() {
		return kStar;
	}

	public void setkStar(int kStar) {
		this.kStar = kStar;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public int getShowFxIcon() {
		return showFxIcon;
	}

	public void setShowFxIcon(int showFxIcon) {
		this.showFxIcon = showFxIcon;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	/**
	 * Builds a JSON object whose keys differ from the field names: the chang fields become
	 * k_nickname and k_pic, and the package fields become m_end_time and m_type. Returns null if
	 * building fails.
	 */
	public String toJsonString() {
		try {
			JSONObject mObject = new JSONObject();
			// A user id of 0 or below is left out, so parsing the result yields 0 through optLong.
			if (getUserid() > 0) {
				mObject.put("userid", getUserid());
			}
			// Null or empty names and avatars are skipped rather than written, so parsing them
			// back gives an empty string, not null.
			if (!TextUtils.isEmpty(gettNickname())) {
				mObject.put("t_nickname", gettNickname());
			}
			if (!TextUtils.isEmpty(gettPic())) {
				mObject.put("t_pic", gettPic());
			}
			if (!TextUtils.isEmpty(getFxNickname())) {
				mObject.put("fx_nickname", getFxNickname());
			}
			if (!TextUtils.isEmpty(getFxPic())) {
				mObject.put("fx_pic", getFxPic());
			}
			if (!TextUtils.isEmpty(getChangNickname())) {
				mObject.put("k_nickname", getChangNickname());
			}
			if (!TextUtils.isEmpty(getChangPic())) {
				mObject.put("k_pic", getChangPic());
			}
			// The remaining keys are written unconditionally, so counts and types go out even at
			// 0, and biz_status goes out at -1 when it was never set.
			mObject.put("biz_status", getBizStatus());
			mObject.put("new_friend", getNew_friend());
			// A null end time is put with a null value, which org.json treats as removing the key,
			// so the key is absent from the output.
			mObject.put("vip_end_time", getVipEndTime());
			mObject.put("svip_end_time", getSuperVipEndTime());
			mObject.put("m_end_time", getPkgEndTime());
			mObject.put("vip_type", getVipType());
			mObject.put("m_type", getPkgType());
			mObject.put("y_type", getyType());
			mObject.put("friend_num", getFriendNum());
			mObject.put("followd_num", getFollowdNum());
			mObject.put("fan_num", getFanNum());
			mObject.put("ku_group_num", getKuGroupNum());
			return mObject.toString();
		} catch (Exception e) {
			// Any failure is handed to KgLog.ignoreThrowable, and the method falls through to
			// return null.
			KgLog.ignoreThrowable(e);
		}
		// Reached only when an exception was caught above.
		return null;
	}

	/**
	 * Reads the keys written by toJsonString into a new instance. Missing keys take the opt
	 * defaults, so missing strings become empty strings and missing numbers become 0.
	 */
	public static PersonalInfo jsonToPersonalInfo(String json) {
		// Null or empty input returns null without attempting to parse.
		if (TextUtils.isEmpty(json))
			return null;

		try {
			PersonalInfo mInfo = new PersonalInfo();
			// Malformed JSON throws here and is caught below, so the caller gets null rather than
			// a partly filled object.
			JSONObject mObject = new JSONObject(json);
			mInfo.setUserid(mObject.optLong("userid"));
			mInfo.settNickname(mObject.optString("t_nickname"));
			mInfo.settPic(mObject.optString("t_pic"));
			// The k_ keys fill the chang fields, mirroring the mapping in toJsonString.
			mInfo.setChangNickname(mObject.optString("k_nickname"));
			mInfo.setChangPic(mObject.optString("k_pic"));
			mInfo.setFxNickname(mObject.optString("fx_nickname"));
			mInfo.setFxPic(mObject.optString("fx_pic"));
			mInfo.setVipEndTime(mObject.optString("vip_end_time"));
			mInfo.setSuperVipEndTime(mObject.optString("svip_end_time"));
			mInfo.setPkgEndTime(mObject.optString("m_end_time"));
			mInfo.setNew_friend(mObject.optInt("new_friend"));
			mInfo.setPkgType(mObject.optInt("m_type"));
			mInfo.setVipType(mObject.optInt("vip_type"));
			mInfo.setyType(mObject.optInt("y_type"));
			mInfo.setFriendNum(mObject.optInt("friend_num"));
			mInfo.setFollowdNum(mObject.optInt("followd_num"));
			mInfo.setFanNum(mObject.optInt("fan_num"));
			mInfo.setKuGroupNum(mObject.optInt("ku_group_num"));
			// Without the key this stores 0, replacing the -1 the field starts with.
			mInfo.setBizStatus(mObject.optInt("biz_status"));
			return mInfo;
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
		}
		return null;
	}
	/**
	 * Codes for the gender field: 0 woman, 1 man, 2 unknown. The values match the SEX_ constants
	 * in UserInfo.
	 */
	public static final int GENDER_WOMAN = 0;
	public static final int GENDER_MAN = 1;
	public static final int GENDER_UNKNOW = 2;

}
