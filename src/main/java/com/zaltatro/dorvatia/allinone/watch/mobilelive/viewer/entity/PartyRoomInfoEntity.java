/*
 * Holds a party room's details together with nested types for mic users, the room master, VIP
 * data, skin and mic layout. Only roomId, the text fields, mcSize, userFollowCount, passRoomCover
 * and roomSkin are written to a Parcel. After a round trip, masterPerson, vip and micLayoutVo are
 * null, and both lists are empty new lists from their initializers. Several getters turn null
 * strings into "" so callers can use them directly. The nested types each define their own Parcel
 * layout and CREATOR.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PartyRoomInfoEntity implements Parcelable, BaseEntity
{
	private int roomId;

	private String roomTips = "";

	/**
	 * 房间名称
	 */
	private String roomName = "";

	/**
	 * 房间公告
	 */
	private String roomNotice = "";

	/**
	 * 房间封面
	 */
	private String roomCover = "";

	/**
	 * 用户收藏量
	 */
	private int userFollowCount;

	private MasterPerson masterPerson;

	/**
	 * 麦上用户
	 */
	private ArrayList<Person> mcPersonList = new ArrayList<>();

	/**
	 * 麦的数量
	 */
	private int mcSize;

	/**
	 * 过渡图
	 */
	private String passRoomCover = "";

	/**
	 * 皮肤
	 */
	private RoomSkin roomSkin;

	/**
	 * VIP
	 */
	private VipInfo vip;

	/**
	 * 麦位布局信息
	 */
	private MicLayoutVo micLayoutVo;

	/**
	 * 送礼榜
	 */
	private ArrayList<PrGiftLogo> giftLogoList = new ArrayList<>();

	/**
	 * Field initializers run before this body, so the unparceled lists start empty. The read order
	 * matches writeToParcel exactly, including mcSize before userFollowCount. roomSkin is read
	 * with RoomSkin's class loader, and a null skin that was written comes back null.
	 */
	protected PartyRoomInfoEntity(Parcel in)
	{
		this.roomId = in.readInt();
		this.roomTips = in.readString();
		this.roomName = in.readString();
		this.roomNotice = in.readString();
		this.roomCover = in.readString();
		this.mcSize = in.readInt();
		this.userFollowCount = in.readInt();
		this.passRoomCover = in.readString();
		this.roomSkin = in.readParcelable(RoomSkin.class.getClassLoader());
	}

	/**
	 * Any new field must be added here and to the Parcel constructor at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.roomId);
		dest.writeString(this.roomTips);
		dest.writeString(this.roomName);
		dest.writeString(this.roomNotice);
		dest.writeString(this.roomCover);
		dest.writeInt(this.mcSize);
		dest.writeInt(this.userFollowCount);
		dest.writeString(this.passRoomCover);
		dest.writeParcelable(this.roomSkin, 0);
	}

	/**
	 * readString can yield null, so the null check keeps callers free of null handling.
	 */
	public String getRoomNotice()
	{
		if (roomNotice == null)
		{
			return "";
		}
		return roomNotice;
	}

	public String getRoomName()
	{
		if (roomName == null) {
			return "";
		}
		return roomName;
	}

	public String getRoomCover() {
		if (roomCover == null) {
			return "";
		}
		return roomCover;
	}

	public int getUserFollowCount()
	{
		return userFollowCount;
	}

	public MasterPerson getMasterPerson()
	{
		return masterPerson;
	}

	/**
	 * When the field is null, each call returns a fresh empty list, so additions to it are not
	 * kept. Otherwise the live list is returned, and changes affect this entity.
	 */
	public ArrayList<Person> getMcPersonList()
	{
		return mcPersonList == null ? new ArrayList<Person>() : mcPersonList;
	}

	public int getRoomId()
	{
		return roomId;
	}

	public int getMcSize()
	{
		return mcSize;
	}

	/**
	 * Unlike getRoomName, returns the field as is, so the result can be null.
	 */
	public String getRoomTips()
	{
		return roomTips;
	}

	public String getPassRoomCover()
	{
		if (passRoomCover == null)
		{
			return "";
		}
		return passRoomCover;
	}

	/**
	 * Returns the live list with no null substitute. setGiftLogoList can store null, and this
	 * getter then returns it.
	 */
	public ArrayList<PrGiftLogo> getGiftLogoList()
	{
		return giftLogoList;
	}

	public void setGiftLogoList(ArrayList<PrGiftLogo> giftLogoList) {
		this.giftLogoList = giftLogoList;
	}

	/**
	 * Falls back to "" only when there is no skin. A skin whose own bgColor is null still yields
	 * null.
	 */
	public String getRoomSkinBgColor()
	{
		return roomSkin != null ? roomSkin.getBgColor() : "";
	}

	public RoomSkin getRoomSkin()
	{
		return roomSkin;
	}

	public VipInfo getVip() {
		return vip;
	}

	public MicLayoutVo getMicLayoutVo() {
		return micLayoutVo;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<PartyRoomInfoEntity> CREATOR = new Parcelable.Creator<PartyRoomInfoEntity>()
	{
		@Override
		public PartyRoomInfoEntity createFromParcel(Parcel in)
		{
			return new PartyRoomInfoEntity(in);
		}

		@Override
		public PartyRoomInfoEntity[] newArray(int size)
		{
			return new PartyRoomInfoEntity[size];
		}
	};

	/**
	 * Sets isMaster after super reads the Person fields, so it overrides whatever flag was
	 * parceled.
	 */
	public static class MasterPerson extends Person
	{

		protected MasterPerson(Parcel in)
		{
			super(in);
			this.isMaster = true;
		}

	}

	public static class Person implements Parcelable, BaseEntity {

		/**
		 * 酷狗 id
		 */
		private String kugouId = "";

		/**
		 * 直播 id
		 */
		private String userId = "";

		/**
		 * 直播人头像地址
		 */
		private String userLogo = "";

		/**
		 * 直播人昵称
		 */
		private String nickName = "";

		/**
		 * 麦位用户是否是 主播
		 */
		protected boolean isMaster;

		/**
		 * 是否被选中
		 */
		private boolean isSelected;

		/**
		 * 是否需要麦上加入动画
		 */
		private boolean isNeedAnima;

		/**
		 * Reads in writeToParcel's order. The three booleans each come from one byte, and any
		 * non-zero value is true.
		 */
		protected Person(Parcel in) {
			this.kugouId = in.readString();
			this.userId = in.readString();
			this.userLogo = in.readString();
			this.nickName = in.readString();
			this.isMaster = in.readByte() != 0;
			this.isSelected = in.readByte() != 0;
			this.isNeedAnima = in.readByte() != 0;
		}

		/**
		 * Null becomes "". getKugouId and getUserId return their fields without this substitution.
		 */
		public String getUserLogo()
		{
			if (userLogo == null) {
				return "";
			}
			return userLogo;
		}

		public String getNickName()
		{
			if (nickName == null) {
				return "";
			}
			return nickName;
		}

		public boolean isMaster()
		{
			return isMaster;
		}

		public String getKugouId() {
			return kugouId;
		}

		public String getUserId() {
			return userId;
		}

		/**
		 * isSelected and isNeedAnima are parceled along with the identity fields, so these flags
		 * survive a Parcel round trip.
		 */
		public void setSelected(boolean selected) {
			isSelected = selected;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setNeedAnima(boolean needAnima) {
			isNeedAnima = needAnima;
		}

		public boolean isNeedAnima() {
			return isNeedAnima;
		}

		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.kugouId);
			dest.writeString(this.userId);
			dest.writeString(this.userLogo);
			dest.writeString(this.nickName);
			dest.writeByte(this.isMaster ? (byte) 1 : (byte) 0);
			dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
			dest.writeByte(this.isNeedAnima ? (byte) 1 : (byte) 0);
		}

		@Override public int describeContents() {
			return 0;
		}

		public static final Creator<Person> CREATOR = new Creator<Person>() {
			@Override public Person createFromParcel(Parcel source) {
				return new Person(source);
			}

			@Override public Person[] newArray(int size) {
				return new Person[size];
			}
		};
	}

	/**
	 * VIP 相关
	 */
	public static class VipInfo implements Parcelable, BaseEntity {

		/**
		 * VIP
		 */
		private List<Vip> vipList = new ArrayList<>();

		/**
		 * VIP 人数
		 */
		private int total;

		/**
		 * VIP 事件开关
		 */
		private boolean switchEnter;

		/**
		 * createTypedArrayList rebuilds each element with Vip.CREATOR. A list written as null by
		 * writeTypedList comes back null, replacing the initializer's empty list.
		 */
		protected VipInfo(Parcel in) {
			this.vipList = in.createTypedArrayList(Vip.CREATOR);
			this.total = in.readInt();
			this.switchEnter = in.readByte() != 0;
		}

		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(this.vipList);
			dest.writeInt(this.total);
			dest.writeByte(this.switchEnter ? (byte) 1 : (byte) 0);
		}

		@Override public int describeContents() {
			return 0;
		}

		public static final Creator<VipInfo> CREATOR = new Creator<VipInfo>() {
			@Override public VipInfo createFromParcel(Parcel source) {
				return new VipInfo(source);
			}

			@Override public VipInfo[] newArray(int size) {
				return new VipInfo[size];
			}
		};

		/**
		 * Returns the live list, which can be null after unparceling.
		 */
		public List<Vip> getVipList() {
			return vipList;
		}

		public int getTotal() {
			return total;
		}

		public boolean isSwitchEnter() {
			return switchEnter;
		}
	}

	public static class Vip implements Parcelable, BaseEntity {

		/**
		 * VIP 头像地址
		 */
		private String userLogo = "";

		/**
		 * Carries a single string, which is read and written alone.
		 */
		protected Vip(Parcel in) {
			this.userLogo = in.readString();
		}

		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.userLogo);
		}

		@Override public int describeContents() {
			return 0;
		}

		public static final Creator<Vip> CREATOR = new Creator<Vip>() {
			@Override public Vip createFromParcel(Parcel source) {
				return new Vip(source);
			}

			@Override public Vip[] newArray(int size) {
				return new Vip[size];
			}
		};

		public String getUserLogo() {
			return userLogo;
		}
	}

	public static class RoomSkin implements Parcelable, BaseEntity {

		/**
		 * 上部分图
		 */
		private String topPic = "";

		/**
		 * 中间分图
		 */
		private String videoPic = "";

		/**
		 * 下部分图
		 */
		private String bottomPic = "";

		/**
		 * 背景色
		 */
		private String bgColor = "";

		/**
		 * 装修款式分图
		 */
		private String skinPic = "";

		/**
		 * 装修款式
		 */
		private String title = "";

		/**
		 * 皮肤 id
		 */
		private long dressId;

		/**
		 * Seven fields are read in writeToParcel's order. dressId comes last as a long.
		 */
		protected RoomSkin(Parcel in) {
			this.topPic = in.readString();
			this.videoPic = in.readString();
			this.bottomPic = in.readString();
			this.bgColor = in.readString();
			this.skinPic = in.readString();
			this.title = in.readString();
			this.dressId = in.readLong();
		}

		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.topPic);
			dest.writeString(this.videoPic);
			dest.writeString(this.bottomPic);
			dest.writeString(this.bgColor);
			dest.writeString(this.skinPic);
			dest.writeString(this.title);
			dest.writeLong(this.dressId);
		}

		@Override public int describeContents() {
			return 0;
		}

		public static final Creator<RoomSkin> CREATOR = new Creator<RoomSkin>() {
			@Override public RoomSkin createFromParcel(Parcel source) {
				return new RoomSkin(source);
			}

			@Override public RoomSkin[] newArray(int size) {
				return new RoomSkin[size];
			}
		};

		public String getTopPic() {
			return topPic;
		}

		public String getVideoPic() {
			return videoPic;
		}

		public String getBottomPic() {
			return bottomPic;
		}

		/**
		 * Returns the field as is, unlike getSkinPic and getTitle, which map null to "".
		 */
		public String getBgColor() {
			return bgColor;
		}

		public String getSkinPic() {
			if (skinPic == null) {
				return "";
			}
			return skinPic;
		}

		public String getTitle() {
			if (title == null) {
				return "";
			}
			return title;
		}

		public long getDressId() {
			return dressId;
		}

		/**
		 * Requires the exact same class and compares all seven fields. TextUtils.equals treats two
		 * nulls as equal, so two skins with null strings in the same places are equal.
		 */
		@Override public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			RoomSkin roomSkin = (RoomSkin) o;
			return TextUtils.equals(topPic, roomSkin.topPic)
				&& TextUtils.equals(videoPic, roomSkin.videoPic)
				&& TextUtils.equals(bottomPic, roomSkin.bottomPic)
				&& TextUtils.equals(bgColor, roomSkin.bgColor)
				&& TextUtils.equals(skinPic, roomSkin.skinPic)
				&& TextUtils.equals(title, roomSkin.title)
				&& dressId == roomSkin.dressId;
		}

		/**
		 * Hashes the same seven values that equals compares, so equal skins get equal hashes.
		 * dressId is boxed to Long, and a null string contributes 0 through Arrays.hashCode.
		 */
		@Override public int hashCode() {
			Object[] objects = new Object[7];
			objects[0] = topPic;
			objects[1] = videoPic;
			objects[2] = bottomPic;
			objects[3] = bgColor;
			objects[4] = skinPic;
			objects[5] = title;
			objects[6] = dressId;
			return Arrays.hashCode(objects);
		}
	}

	public static class MicLayoutVo implements Parcelable, BaseEntity {

		private long micLayoutId;

		/**
		 * 麦位名称
		 */
		private String micLayoutName = "";

		/**
		 * 麦位图
		 */
		private String micLayoutPic = "";

		/**
		 * 麦位类型
		 */
		private int type;

		/**
		 * 麦位描述
		 */
		private String typeDesc = "";

		/**
		 * 可排麦人数
		 */
		private int usePerson;

		/**
		 * 是否正在使用中 1.使用中
		 */
		private int status;

		/**
		 * Order is long id, name, picture, int type, description, then two ints. It must match
		 * writeToParcel field for field.
		 */
		protected MicLayoutVo(Parcel in) {
			this.micLayoutId = in.readLong();
			this.micLayoutName = in.readString();
			this.micLayoutPic = in.readString();
			this.type = in.readInt();
			this.typeDesc = in.readString();
			this.usePerson = in.readInt();
			this.status = in.readInt();
		}

		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(this.micLayoutId);
			dest.writeString(this.micLayoutName);
			dest.writeString(this.micLayoutPic);
			dest.writeInt(this.type);
			dest.writeString(this.typeDesc);
			dest.writeInt(this.usePerson);
			dest.writeInt(this.status);
		}

		@Override public int describeContents() {
			return 0;
		}

		public static final Creator<MicLayoutVo> CREATOR = new Creator<MicLayoutVo>() {
			@Override public MicLayoutVo createFromParcel(Parcel source) {
				return new MicLayoutVo(source);
			}

			@Override public MicLayoutVo[] newArray(int size) {
				return new MicLayoutVo[size];
			}
		};

		public String getMicLayoutName() {
			return micLayoutName;
		}

		public String getMicLayoutPic() {
			return micLayoutPic;
		}

		public String getTypeDesc() {
			return typeDesc;
		}

		/**
		 * Only status 1 means in use; 0, 2 or any other value gives false.
		 */
		public boolean isUsing() {
			return status == 1;
		}

		public long getMicLayoutId() {
			return micLayoutId;
		}
	}
}
