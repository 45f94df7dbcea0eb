/*
 * Models a user by extending BaseFriendInfo with identity, membership, live-status and display
 * state. Several getters derive values: getLetter falls back to "#", checkPinyingInfo fills the
 * pinyin fields from the nickname when both are empty, the isX methods test status codes, and
 * getUserName and getUserAvatar replace empty values with "". Equality and hashing use only the
 * user id, so two objects with the same id but different names count as one in sets and maps.
 */
package com.zaltatro.common.userCenter;

import android.text.SpannableString;
import android.text.TextUtils;

import com.zaltatro.common.utils.HalfWidthTextUtils;

public class UserInfo extends BaseFriendInfo {

	/**
	 * 性别:女-0；男-1；未知-2；
	 */
	public static final int SEX_WOMAN = 0;
	public static final int SEX_MAN = 1;
	public static final int SEX_UNKNOW = 2;

	/**
	 * Biz VIP status codes accepted by getIsBizVip; any other value, including the default 0,
	 * means not a biz VIP.
	 */
	public static final int IS_BIZ = 1;
	public static final int IS_AUTH_BIZ = 3;

	private static final int SPECIAL_TALENT = 1; //特长种类，1:特殊人才

	private int sex;
	private long userid;
	private String nickName;

	private int vip_type;
	private int m_type;
	private int y_type;

	private int is_star;
	private int is_friend;
	private int grade = -1; // 用户等级
	private int source;
	private String pic;
	private int k_star;
	/**
	 * 是否在直播
	 */
	private int live_status;
	/**
	 * 是否接收直播提醒
	 */
	private int live_notice;
	private String live_addr;

	private int starVipStatus;
	//特长状态位
	private int kgTalent;
	/*
	 * 明星认证名字
	 */
	private String starAuthInfo;

	/*
	 * 明星认证状态
	 */
	private int tmeStarVipStatus;
	private int starSingerId;
	private String sName;
	private long addtime;
	private String pinyingName;
	private String pinyingNameSimple;
	private long lastLoginTime;

	private String letter;// 用来显示当前user的首字母
	private boolean isSelected;

	private int bizVipStatus;

	// 搜索结果 高亮处理的字段
	private SpannableString highLightStr;

	/**
	 * Tests bit 0 of the talent flags and ignores the other bits: 3 (binary 11) gives true, 2
	 * (binary 10) gives false.
	 */
	public boolean isSpecialTalent() {
		return (kgTalent & SPECIAL_TALENT) == SPECIAL_TALENT;
	}

	/**
	 * Stores the talent flags read by isSpecialTalent.
	 */
	public void setKqTalent(int talent) {
		this.kgTalent = talent;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getVip_type() {
		return vip_type;
	}

	public void setVip_type(int vip_type) {
		this.vip_type = vip_type;
	}

	public int getY_type() {
		return y_type;
	}

	public void setY_type(int y_type) {
		this.y_type = y_type;
	}

	public int getM_type() {
		return m_type;
	}

	public void setM_type(int m_type) {
		this.m_type = m_type;
	}

	public SpannableString getHighLightStr() {
		return highLightStr;
	}

	@Override
	public void setHighLightStr(SpannableString highLightStr) {
		this.highLightStr = highLightStr;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public int getIs_star() {
		return is_star;
	}

	public void setIs_star(int is_star) {
		this.is_star = is_star;
	}

	public int getK_star() {
		return k_star;
	}

	public void setK_star(int k_star) {
		this.k_star = k_star;
	}

	public String getLive_addr() {
		return live_addr;
	}

	public void setLive_addr(String live_addr) {
		this.live_addr = live_addr;
	}
	public int getLive_status() {
		return live_status;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public int getLive_notice() {
		return live_notice;
	}

	public void setLive_notice(int live_notice) {
		this.live_notice = live_notice;
	}
	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getStarVipStatus() {
		return starVipStatus;
	}

	public void setStarVipStatus(int starVipStatus) {
		this.starVipStatus = starVipStatus;
	}

	public int getTmeStarVipStatus() {
		return tmeStarVipStatus;
	}

	/**
	 * Only status 1 counts; 0 or any other value returns false. isStarVip applies the same rule to
	 * starVipStatus.
	 */
	public boolean isTmeStarVip() {
		return getTmeStarVipStatus() == 1;
	}

	public void setTmeStarVipStatus(int tmeStarVipStatus) {
		this.tmeStarVipStatus = tmeStarVipStatus;
	}

	public String getStarAuthInfo() {
		return starAuthInfo;
	}

	public void setStarAuthInfo(String starAuthInfo) {
		this.starAuthInfo = starAuthInfo;
	}

	public boolean isStarVip(){
		return starVipStatus == 1;
	}

	public int getStarSingerId() {
		return starSingerId;
	}

	public void setStarSingerId(int starSingerId) {
		this.starSingerId = starSingerId;
	}

	/**
	 * Lazily replaces a null or empty letter with "#" and stores it, so after the first call the
	 * field itself holds "#" until setLetter overwrites it.
	 */
	public String getLetter() {
		if (TextUtils.isEmpty(letter)) {
			letter = "#";
		}
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	@Override
	public String getPinyingName() {
		return pinyingName;
	}

	public void setPinyingName(String pinyingName) {
		this.pinyingName = pinyingName;
	}

	@Override
	public String getPinyingNameSimple() {
		return pinyingNameSimple;
	}

	public void setPinyingNameSimple(String pinyingNameSimple) {
		this.pinyingNameSimple = pinyingNameSimple;
	}

	/**
	 * Runs only when both pinyin fields are empty, so a value set earlier in either field is kept.
	 * It reads index 0 as the full form and index 1 as the initials, so splitText must return at
	 * least two entries.
	 */
	public void checkPinyingInfo() {
		if (TextUtils.isEmpty(pinyingNameSimple)
				&& TextUtils.isEmpty(pinyingName)) {
			String[] strings = HalfWidthTextUtils.splitText(nickName);
			// 名
			setPinyingName(strings[0]);
			// 简写首字母
			setPinyingNameSimple(strings[1]);
		}
	}

	/**
	 * True for status 1 or 3; for example, 2 returns false.
	 */
	public boolean getIsBizVip() {
		return bizVipStatus == IS_BIZ || bizVipStatus == IS_AUTH_BIZ;
	}

	public int getBizVipStatus() {
		return bizVipStatus;
	}

	public void setBizVipStatus(int bizVipStatus) {
		this.bizVipStatus = bizVipStatus;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Same value as getUserid.
	 */
	public long getUserId() {
		return userid;
	}

	/**
	 * Returns 0 regardless of state.
	 */
	public long getOriUserId() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass comparison means a subclass instance never equals a plain UserInfo, even
		// when the ids match.
		if (o == null || getClass() != o.getClass()) return false;

		UserInfo userInfo = (UserInfo) o;

		return userid == userInfo.userid;

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode
		// does, which keeps hashCode consistent with the id-only equals.
		return (int) (userid ^ (userid >>> 32));
	}

	@Override
	public String toString() {
		// Lists only the id, sex and nickname.
		return "UserInfo{" +
				"userid=" + userid +
				", sex=" + sex +
				", nickName='" + nickName + '\'' +
				'}';
	}

	/**
	 * Never returns null: a null or empty nickname becomes "", and getUserAvatar does the same for
	 * pic.
	 */
	public String getUserName() {
		return TextUtils.isEmpty(nickName) ? "" : nickName;
	}

	public String getUserAvatar() {
		return TextUtils.isEmpty(pic) ? "" : pic;
	}
}
