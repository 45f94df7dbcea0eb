/*
 * Holds one friend's profile: an id, a default name and avatar, a name and avatar for each section
 * (ting, kan, chang, wan), pinyin forms of the name, and an int source tag. Outside code gets
 * instances in two ways: newEmptyInstance followed by setters, or a Parcel through CREATOR,
 * because the no-argument constructor is private. writeToParcel and FriendEntity(Parcel) must stay
 * in step. They write and read the same fourteen values in the same order, with source as the only
 * int. A new field therefore has to be added at the same position in both.
 */
package com.zaltatro.common.userinfo.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

/**
 * description: 好友基本信息
 * 
 */
public class FriendEntity implements Parcelable {

	private String friendId;

	public String getFriendId() {
		return friendId;
	}

	/**
	 * Parses friendId as a decimal long. A null or empty id gives 0, and so does one that fails to
	 * parse once its exception is swallowed: "123" gives 123, while "12a" gives 0.
	 */
	public long getFriendIdLong() {
		if (!TextUtils.isEmpty(friendId)) {
			try {
				return Long.parseLong(friendId);
			} catch (NumberFormatException e) {
				KgLog.ignoreThrowable(e);
			}
		}
		return 0;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String headUrl;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	private String nameTing;//在听里面的名字

	public String getNameTing() {
		return nameTing;
	}

	public void setNameTing(String nickNameTing) {
		this.nameTing = nickNameTing;
	}

	private String nameKan;//在看里面的名字

	public String getNameKan() {
		return nameKan;
	}

	public void setNameKan(String nickNameKan) {
		this.nameKan = nickNameKan;
	}

	private String nameChang;//在唱里面的名字

	public String getNameChang() {
		return nameChang;
	}

	public void setNameChang(String nickNameChang) {
		this.nameChang = nickNameChang;
	}

	@Deprecated
	private String nameWan;//在玩里面的名字

	public String getNameWan() {
		return nameWan;
	}

	public void setNameWan(String nickNameWan) {
		this.nameWan = nickNameWan;
	}

	private String headUrlTing;//在听里面的头像
	
	public String getHeadUrlTing() {
		return headUrlTing;
	}

	public void setHeadUrlTing(String headUrlTing) {
		this.headUrlTing = headUrlTing;
	}

	private String headUrlKan;//在看里面的头像
	
	public String getHeadUrlKan() {
		return headUrlKan;
	}

	public void setHeadUrlKan(String headUrlKan) {
		this.headUrlKan = headUrlKan;
	}

	private String headUrlChang;//在唱里面的头像


	public String getHeadUrlChang() {
		return headUrlChang;
	}

	public void setHeadUrlChang(String headUrlChang) {
		this.headUrlChang = headUrlChang;
	}

	@Deprecated
	private String headUrlWan;//在玩里面的头像

	public String getHeadUrlWan() {
		return headUrlWan;
	}

	public void setHeadUrlWan(String headUrlWan) {
		this.headUrlWan = headUrlWan;
	}

	private String pinyingName;// 好友的名字全拼

	/**
	 * The setter stores any int. The FRIEND_SOURCE constants below are the named values, and their
	 * numbers do not follow declaration order (WAN is 4, GROUP is 5).
	 */
	private int source;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	// 听
	public static final int FRIEND_SOURCE_TING = 0;

	// 看
	public static final int FRIEND_SOURCE_KAN = 1;

	// 唱
	public static final int FRIEND_SOURCE_CHANG = 2;

	// 搜索
	public static final int FRIEND_SOURCE_SERACH = 3;

	// 群
	public static final int FRIEND_SOURCE_GROUP = 5;
	
	// 玩
	public static final int FRIEND_SOURCE_WAN = 4;

	public String getPinyingName() {
		return pinyingName;
	}

	public void setPinyingName(String pinyingName) {
		this.pinyingName = pinyingName;
	}

	private String pinyingNameSimple;// 好友的名字简拼

	public String getPinyingNameSimple() {
		return pinyingNameSimple;
	}

	public void setPinyingNameSimple(String pinyingNameSimple) {
		this.pinyingNameSimple = pinyingNameSimple;
	}

	/************************ Parcelable Methods *******************************/
	// 对象转换成 byte 存储到 FriendEntity 里面
	// 当前方法与下面 构造函数 成对使用

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout that FriendEntity(Parcel) reads back. Source is the twelfth
		// value and the only int, so moving any line here means moving the matching read.
		dest.writeString(friendId);
		dest.writeString(name);
		dest.writeString(headUrl);
		dest.writeString(nameTing);
		dest.writeString(nameKan);
		dest.writeString(nameChang);
		dest.writeString(nameWan);
		dest.writeString(headUrlTing);
		dest.writeString(headUrlKan);
		dest.writeString(headUrlChang);
		dest.writeString(headUrlWan);
		dest.writeInt(source);
		dest.writeString(pinyingName);
		dest.writeString(pinyingNameSimple);
	}

	// 从 FriendEntity byte 转换过来 用来初始化成 FriendEntity
	// 这个对象 当前构造函数即可
	public FriendEntity(Parcel in) {

		// Reads in exactly the order writeToParcel wrote. Any mismatch shifts every later field,
		// for example reading the source int as a string.
		friendId = in.readString();
		name = in.readString();
		headUrl = in.readString();
		nameTing = in.readString();
		nameKan = in.readString();
		nameChang = in.readString();
		nameWan = in.readString();
		headUrlTing = in.readString();
		headUrlKan = in.readString();
		headUrlChang = in.readString();
		headUrlWan = in.readString();
		source = in.readInt();
		pinyingName = in.readString();
		pinyingNameSimple = in.readString();
	}

	// 提供新的 FriendEntity 对象的静态方法
	public static final Parcelable.Creator<FriendEntity> CREATOR = new Parcelable.Creator<FriendEntity>() {

		@Override
		public FriendEntity[] newArray(int size) {
			// Lets Parcel code build typed arrays; entries start as null.
			return new FriendEntity[size];
		}

		@Override
		public FriendEntity createFromParcel(Parcel in) {
			return new FriendEntity(in);
		}

	};

	/**
	 * Private, so outside code creates instances only through newEmptyInstance or CREATOR.
	 */
	private FriendEntity() {
		super();
	}

	public static FriendEntity newEmptyInstance() {
		return new FriendEntity();
	}

}
