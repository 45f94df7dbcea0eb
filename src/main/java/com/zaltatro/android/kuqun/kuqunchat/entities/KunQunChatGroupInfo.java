/*
 * Mutable, Parcelable snapshot of one chat group: identity, name and image, online and audience
 * counts, owner, host and DJ states, chat limits, a guess-song state and permission flags. Setters
 * fill it field by field, and several int states become booleans by comparison with 1.
 * writeToParcel and CREATOR move a subset of the fields between processes, and the two must keep
 * the same order. Host permissions live in a single int bit mask that updateHeartBeatPermission
 * edits.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;

public class KunQunChatGroupInfo implements Parcelable {
	/**
	 * Group status codes for setStatus; new objects start at STATUS_UNKOWN, and isNormal accepts
	 * only STATUS_NORMAL.
	 */
	public static final int STATUS_UNKOWN = -1;
	public static final int STATUS_DELETE = 0;
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_FREEZE = 2;
	public static final int STATUS_CHANGE = 3;
	public static final int STATUS_FREEBY_KICK = Integer.MAX_VALUE;

	private String name;
	private int online_count;
	/**
	 * Marked volatile, as is dj_online, so a write on one thread is seen by reads on others; the
	 * other fields have no such guarantee.
	 */
	private volatile boolean isOwnerOnline = false;
	private long ownerId;

	public int guestSwitch;

	public static final int STATUS_DJ_OFFLINE = 0;
	public static final int STATUS_DJ_ONLINE = 1;
	public static final int STATUS_DJ_NOT_PLAYING = 0;
	public static final int STATUS_DJ_PLAYING = 1;
	private int status = STATUS_UNKOWN;
	private volatile int dj_online;
	private int play_status;
	private int groupId;
	private int shortGroupId;
	private int groupLiveAuthStatus ;
	private int textChatLimit;
	private String img;
	public String question;
	private GuessSongInfo guessSongInfo;
	private boolean hostMode;
	private boolean hasHostPermission;
	/**是否在群里面*/
	private boolean intoGroup;
	private int memberTopLimit;
	private long hostId;

	private int gameType;

	public int song_count;
	public long gifts;//当前房间总收礼数
	public int inMode;//初始化进入的房间类型
	private int audience;//观众总数

	private static final int ENABLE = 1;

	/**
	 * Bit mask: bit 0 (value 1) is heartbeat permission and bit 1 (value 2) is across-battle
	 * permission, so 3 grants both.
	 */
	private int permissions;//主播权限标志位
	private static final int PERMISSION_HEAETBEAT = 1;
	private static final int PERMISSION_ACROSS_BATTLE = 1 << 1;

	/**
	 * Separate from the across-battle bit in permissions; hasBattlePermission reads only this
	 * field.
	 */
	private int battlePermission;//跨PK权限开关
	private int roomTeamRank;

	public void setInKuqun(boolean in) {
		this.intoGroup = in;
	}

	public boolean isInKuqun() {
		return this.intoGroup;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMemberTopLimit() {
		return memberTopLimit;
	}

	public void setMemberTopLimit(int limit) {
		this.memberTopLimit = limit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOnline_count() {
		return online_count;
	}

	public void setOnline_count(int online_count) {
		this.online_count = online_count;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int id) {
		groupId = id;
	}

	/**
	 * Stores the result of ImageUrls.trimSizeSuffix rather than the raw argument; reading from a
	 * parcel assigns img directly and skips this step.
	 */
	public void setGroupImg(String img) {
		this.img = ImageUrls.trimSizeSuffix(img);
	}

	public String getGroupImg() {
		return img;
	}

	public int getDj_online() {
		return dj_online;
	}

	public boolean isDJOnline() {
		return (dj_online == STATUS_DJ_ONLINE);
	}

	public void setDj_online(int dj_online) {
		this.dj_online = dj_online;
	}

	public int getPlay_status() {
		return play_status;
	}

	public void setPlay_status(int play_status) {
		this.play_status = play_status;
	}

	public boolean isOwnerOnline() {
		return isOwnerOnline;
	}

	public void setOwnerOnline(boolean isOwnerOnline) {
		this.isOwnerOnline = isOwnerOnline;
	}

	/**
	 * Both conditions are needed: a positive id alone, or STATUS_NORMAL with id 0, returns false.
	 */
	public boolean isNormal() {
		return groupId > 0 && status == STATUS_NORMAL;
	}

	public int getGroupLiveAuthStatus() {
		return groupLiveAuthStatus;
	}

	public void setGroupLiveAuthStatus(int groupLiveAuthStatus) {
		this.groupLiveAuthStatus = groupLiveAuthStatus;
	}

	public boolean isGroupLiveAuth() {
		return groupLiveAuthStatus == 1;
	}

	/** 禁言开关状态*/
	public void setTextChatLimit(int isLimit) {
		textChatLimit = isLimit;
	}

	/** 当前群禁言状态*/
	public int getTextChatLimit() {
		return textChatLimit;
	}

	public boolean hasHostPermission() {
		return hasHostPermission;
	}

	public void setHostPermission(boolean hasHostPermission) {
		this.hasHostPermission = hasHostPermission;
	}

	public boolean isHostMode() {
		return hostMode;
	}

	public void setHostMode(boolean isHostMode) {
		this.hostMode = isHostMode;
	}

	public long getHostId() {
		return hostId;
	}

	public void setHostId(long hostId) {
		this.hostId = hostId;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that createFromParcel reads back one for one; adding,
     * removing or reordering a write here without the same change there shifts every later value.
     * Booleans are written as 1 or 0. status, guestSwitch, guessSongInfo, intoGroup, hostId,
     * gameType, permissions and battlePermission are not written, so a copy read back has them at
     * defaults, with status at STATUS_UNKOWN.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(online_count);
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeString(img);
	    dest.writeString(question);
	    dest.writeInt(inMode);
	    dest.writeInt(dj_online);
	    dest.writeInt(play_status);
	    dest.writeInt(song_count);
	    dest.writeLong(gifts);
	    dest.writeInt(isOwnerOnline ? 1 : 0);
	    dest.writeInt(groupLiveAuthStatus);
	    dest.writeInt(textChatLimit);
	    dest.writeLong(ownerId);
	    dest.writeInt(memberTopLimit);
	    dest.writeInt(audience);
	    dest.writeInt(shortGroupId);
	    dest.writeInt(hasHostPermission ? 1 : 0);
	    dest.writeInt(hostMode ? 1 : 0);
	    dest.writeInt(roomTeamRank);
    }

    public static final Parcelable.Creator<KunQunChatGroupInfo> CREATOR = new Parcelable.Creator() {

		@Override
		public Object[] newArray(int size) {
			KunQunChatGroupInfo[] array = new KunQunChatGroupInfo[size];
			return array;
		}

		// Builds a fresh object and assigns fields directly, bypassing the setters, so the
		// size-suffix trimming in setGroupImg is not applied to img.
		@Override
		public Object createFromParcel(Parcel source) {
			KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo();
			groupInfo.online_count = source.readInt();
			groupInfo.groupId = source.readInt();
			groupInfo.name = source.readString();
			groupInfo.img = source.readString();
			groupInfo.question = source.readString();
			groupInfo.inMode = source.readInt();
			groupInfo.dj_online = source.readInt();
			groupInfo.play_status = source.readInt();
			groupInfo.song_count = source.readInt();
			groupInfo.gifts = source.readLong();
			groupInfo.isOwnerOnline = source.readInt() == 1;
			groupInfo.groupLiveAuthStatus = source.readInt();
			groupInfo.textChatLimit = source.readInt();
			groupInfo.ownerId = source.readLong();
			groupInfo.memberTopLimit = source.readInt();
			groupInfo.audience = source.readInt();
			groupInfo.shortGroupId = source.readInt();
			groupInfo.hasHostPermission = source.readInt() == 1;
			groupInfo.hostMode = source.readInt() == 1;
			groupInfo.roomTeamRank = source.readInt();
			return groupInfo;
		}
	};

	public void setSongCount(int count) {
	    this.song_count = count;
	}

	public long getGifts() {
		return gifts;
	}

	public void setGifts(long gifts) {
		this.gifts = gifts;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * Only 1 means online; 0, 2 or -1 all set false.
	 */
	public void setOwnerOnline(int status) {
		if (status == 1) {
			setOwnerOnline(true);
		} else {
			setOwnerOnline(false);
		}
	}

	/**设置总观众数
	 * @param total 总观众数
	 */
	public void setTotalAudience(int total) {
		audience = total;
	}

	/**
	 * 获取总观众数
	 * @return total
	 */
	public int getTotalAudience() {
		return audience;
	}

	/**
	 * 猜歌的状态
	 * @param hintState 提示按钮状态：0未开启 1开启
	 * @param answerState 答案按钮状态： 0未开启1开启
	 */
	public void setGuessSongInfo(int hintState, int answerState) {
		if (guessSongInfo == null) {
			guessSongInfo = new GuessSongInfo();
		}
		guessSongInfo.setHintState(hintState);
		guessSongInfo.setAnswerState(answerState);
	}

	public GuessSongInfo getGuessSongInfo() {
		return guessSongInfo;
	}

	public void setShortGroupId(int groupId) {
		shortGroupId = groupId;
	}

	public int getShortGroupId() {
		return shortGroupId;
	}

	public void setBattlePermission(int battlePermission) {
		this.battlePermission = battlePermission;
	}

	/**
	 * Only the exact value 1 counts; 2 gives false.
	 */
	public boolean hasBattlePermission() {
		return battlePermission == 1;
	}

	/**
	 * Replaces the whole mask, dropping any bit set earlier through updateHeartBeatPermission.
	 */
	public void setOriginPermission(int permissions) {
		this.permissions = permissions;
	}

	/**
	 * Sets or clears bit 0 only and keeps the other bits: with permissions 3, passing false gives
	 * 3 & ~1 = 2, so across-battle permission stays.
	 */
	public void updateHeartBeatPermission(boolean hasPermission) {
		if (hasPermission) {
			this.permissions |= PERMISSION_HEAETBEAT;
		} else {
			this.permissions &= ~PERMISSION_HEAETBEAT;
		}
	}

	/**
	 * True when bit 0 is set, whatever the other bits hold; mask 2 gives false and mask 3 gives
	 * true.
	 */
	public boolean hasHeartBeatPermission() {
		return (this.permissions & PERMISSION_HEAETBEAT) > 0;
	}

	public boolean hasAcrossBattlePermission() {
		return (this.permissions & PERMISSION_ACROSS_BATTLE) > 0;
	}

	public int getRoomTeamRank() {
		return roomTeamRank;
	}

	public void setRoomTeamRank(int roomTeamRank) {
		this.roomTeamRank = roomTeamRank;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
}
