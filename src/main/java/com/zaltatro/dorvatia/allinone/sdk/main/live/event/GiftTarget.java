/*
 * Describes who a gift goes to and where the send started: the recipient's ids, name and logo,
 * flags for the PK tab and for sending to others, a roomId, and an int fromSource holding one of
 * the FROM_ constants. Each is...Source method sorts a send into a group by comparing fromSource
 * with those constants. Instances can cross an Android Parcel, but only eight fields make the
 * trip, written and read in the same order. Equality and hashing both depend on userId alone.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.live.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class GiftTarget implements Parcelable, BaseEntity {


	/**
	 * 自己从视频赛事mc送出
	 */
	public static final int FROM_VOTE_SELF = 1;

	public static final int FROM_VOTE_TO_OTHERS = 2;

	/**
	 * 自由上麦模式-自己送出
	 */
	public static final int FROM_FREE_MIC_SEND_TO_SELF = 3;

	/**
	 * 自由上麦模式-送出给其他人
	 */
	public static final int FROM_FREE_MIC_SEND_TO_OTHERS = 4;

	/**
	 * 多人PK-送出给自己
	 */
	public static final int FROM_MULTI_PK_SEND_SELF = 5;

	/**
	 * 多人PK-送出给其他人
	 */
	public static final int FROM_MULTI_PK_SEND_OTHERS = 6;

	/**
	 * 从party房其他观众入口
	 */
	public static final int FROM_PARTY_ROOM_OTHERS = 7;

	public static final int FROM_PARTY_ROOM_BOTTOM_TAB = 8;

	public static final int FROM_TALENT_SHOW_SEND_GIFTS_SELF = 9;

	public static final int FROM_TALENT_SHOW_SEND_GIFTS_OTHER = 10;

	public static final int FROM_PARTY_ROOM_FROM_H5 = 11;

	public static final int FROM_PARTY_ROOM_FROM_MIC = 12;


	/**
	 * 用户卡片进入
	 */
	public static final int FROM_USER_INFO_CARD = 13;
	/**
	 * 用户卡片送全麦
	 */
	public static final int FROM_USER_INFO_CARD_ALL = 14;
	/**
	 * 歌曲房的PK
	 */
	public static final int FROM_SING_PK_OTHER = 15;


	//总体的来源
	public static final int FROM_OTHERS = 0;
	public boolean show2023MultiTarget;//是否是展示2023版本多目标麦位

	public int roomId;

	//送出来源
	public int fromSource;

	/**
	 * Reads the fields in the exact order writeToParcel writes them: two longs, two strings, three
	 * bytes, then an int. Reordering either side garbles every value after the change. roomId,
	 * show2023MultiTarget and needShowTargetAvatar are not read, so after unparceling they hold 0
	 * and false.
	 */
	protected GiftTarget(Parcel in)
	{
		userId = in.readLong();
		kugouId = in.readLong();
		userName = in.readString();
		logoUrl = in.readString();
		isShowPkTab = in.readByte() != 0;
		isSendToOthers = in.readByte() != 0;
		isSendToPkOthers = in.readByte() != 0;
		fromSource = in.readInt();
	}

	/**
	 * Factory that Android uses to rebuild a GiftTarget, or an array of them, from a Parcel.
	 */
	public static final Creator<GiftTarget> CREATOR = new Creator<GiftTarget>()
	{
		@Override
		public GiftTarget createFromParcel(Parcel in)
		{
			return new GiftTarget(in);
		}

		@Override
		public GiftTarget[] newArray(int size)
		{
			return new GiftTarget[size];
		}
	};

	public long getUserId()
	{
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public long userId;

	public long kugouId;

	/**
	 * userName and logoUrl start as empty strings, but both constructors overwrite them with
	 * whatever they are given, null included.
	 */
	public String userName = "";

	public String logoUrl = "";

	public boolean isShowPkTab = false;

	public boolean isSendToOthers = false;

	public boolean isSendToPkOthers = false;

	public boolean needShowTargetAvatar = false;

	//是否是自由上麦模式送出
	public boolean isFreeMicSource()
	{
		return fromSource == FROM_FREE_MIC_SEND_TO_OTHERS || fromSource == FROM_FREE_MIC_SEND_TO_SELF;
	}

	//多人才艺送出
	public boolean isTalentShowSource()
	{
		return fromSource == FROM_TALENT_SHOW_SEND_GIFTS_SELF || fromSource == FROM_TALENT_SHOW_SEND_GIFTS_OTHER;
	}

	//多人才艺，送其他人
	public boolean isTlsSendOthers()
	{
		return fromSource == FROM_TALENT_SHOW_SEND_GIFTS_OTHER;
	}

	//用户卡片
	public boolean isUserInfoSendToOthersStar() {
		// True only for a user-card send that also carries a room: fromSource FROM_USER_INFO_CARD
		// with roomId 5 gives true, and with roomId 0 gives false.
		return fromSource == FROM_USER_INFO_CARD && roomId > 0;
	}

	//是否多人PK的送出
	public boolean isMultiPkSource()
	{
		return fromSource == FROM_MULTI_PK_SEND_SELF || fromSource == FROM_MULTI_PK_SEND_OTHERS;
	}

	public boolean isSingPkSource() {
		return fromSource == FROM_SING_PK_OTHER;
	}

	/**
	 * 来源party送礼物
	 */
	public boolean isPartyMicUserSource()
	{
		// Counts the party-room mic entry and bottom tab, but not FROM_PARTY_ROOM_OTHERS or
		// FROM_PARTY_ROOM_FROM_H5.
		return fromSource == FROM_PARTY_ROOM_FROM_MIC || fromSource == FROM_PARTY_ROOM_BOTTOM_TAB;
	}

	/**
	 * Sets identity fields only: fromSource stays FROM_OTHERS (0), roomId stays 0, and every flag
	 * stays false until the caller sets it.
	 */
	public GiftTarget(long userId, long kugouId, String userName, String userLogo) {
		this.userId = userId;
		this.kugouId = kugouId;
		this.userName = userName;
		this.logoUrl = userLogo;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(userId);
		dest.writeLong(kugouId);
		dest.writeString(userName);
		dest.writeString(logoUrl);
		// Each boolean is stored as one byte, 1 or 0, and the reader turns any non-zero byte back
		// into true.
		dest.writeByte((byte) (isShowPkTab ? 1 : 0));
		dest.writeByte((byte) (isSendToOthers ? 1 : 0));
		dest.writeByte((byte) (isSendToPkOthers ? 1 : 0));
		dest.writeInt(fromSource);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Two targets are equal when their userId values match, no matter what their other fields
		// hold; this agrees with hashCode, which also uses only userId.
		return obj != null && ((GiftTarget) obj).userId == userId;
	}

	@Override
	public int hashCode()
	{
		// Folds the 64-bit userId into 32 bits by XOR-ing its high half into its low half: userId
		// 4294967298 (2^32 + 2) gives 2 ^ 1 = 3.
		return (int) (userId ^ (userId >>> 32));
	}

	@Override
	public String toString() {
		return "GiftTarget{" + "userId=" + userId + ", kugouId=" + kugouId + ", userName='" + userName + '\'' + ", logoUrl='" + logoUrl + '\'' + ", isShowPkTab=" + isShowPkTab + ", isSendToOthers=" + isSendToOthers + ", isSendToPkOthers=" + isSendToPkOthers + ", fromSource=" + fromSource + '}';
	}
}
