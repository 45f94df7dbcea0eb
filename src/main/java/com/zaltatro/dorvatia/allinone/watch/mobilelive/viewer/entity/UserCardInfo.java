/*
 * Holds a user's card data, all of it set by the single constructor, which overwrites the field
 * defaults; a null nickName passed in stays null. isSender is meant to be compared with
 * SENDER_TRUE, SENDER_FALSE or SENDER_NONE.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class UserCardInfo implements BaseEntity {

	public long userId;
	public long kugouId;
	public int richLevel;
	public String nickName = ""; // 昵称
	public String extStr = "";
	public byte[] extByteString = null;
	public int isSender = -1;// 是否发过礼物
	public boolean isFromOther;// 是否其他渠道请求下来的
	public static final int SENDER_TRUE = 1;// 发过礼物
	public static final int SENDER_FALSE = 2;// 没发过礼物
	public static final int SENDER_NONE = -1;// 默认

	public UserCardInfo(long userId, long kugouId, int richLevel,
	                    String nickName, String extStr, byte[] extByteString, int isSender,final boolean isFromOther) {
		this.userId = userId;
		this.kugouId = kugouId;
		this.richLevel = richLevel;
		this.nickName = nickName;
		this.extStr = extStr;
		this.extByteString = extByteString;
		this.isSender = isSender;
		this.isFromOther = isFromOther;
	}
}
