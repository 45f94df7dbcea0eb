/*
 * Holds the chat socket addresses for a live room, along with a token, a user id and room-limit
 * state. generateDefaultInstance builds a fallback that has one host/port pair from FAConstant.
 * The nested RoomLimitInfo decides where a limited room sends the viewer. getLimitType parses the
 * comma-separated limitTypes once, caches the codes in descending order and returns the largest.
 * getJumpType returns that code for concert types, or maps vipRegisterUrl and vipRegisterUrlType
 * to a Type constant.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SocketDataInfo implements BaseEntity
{
	/**
	 * Private with no setter, and in this class only generateDefaultInstance assigns it, so on an
	 * instance made with new it stays null.
	 */
	private List<SocketInfo> socketInfo;
	private String token;
	private String userId;
	public RoomLimitInfo roomLimitInfo;
	/**
	 * Separate from RoomLimitInfo.roomLimitStatus: each isRoomLimit reads its own field, so the
	 * outer and inner flags can differ.
	 */
	public int roomLimitStatus;

	/**
	 * The result leaves token, userId and roomLimitInfo null and roomLimitStatus 0, so both
	 * isRoomLimit and isNewUserPopup return false on it.
	 */
	public static SocketDataInfo generateDefaultInstance(){
		SocketDataInfo instance = new SocketDataInfo();
		List<SocketInfo> infoList = new ArrayList<SocketInfo>(1);
		SocketInfo info = new SocketInfo(FAConstant.getChatHost(), FAConstant.getDefaultPort());
		infoList.add(info);
		instance.socketInfo = infoList;
		return instance;
	}

	/**
	 * @return the socket_info
	 */
	public List<SocketInfo> getSocketInfo()
	{
		return socketInfo;
	}

	public boolean isRoomLimit() {
		return roomLimitStatus == 1;
	}

	public boolean isNewUserPopup() {
		return roomLimitInfo != null && roomLimitInfo.isNewUserPopup == 1;
	}


	public static class SocketInfo implements BaseEntity
	{
		public SocketInfo() {}
		public SocketInfo(String ip, int port){
			this.ip = ip;
			this.port = port;
		}
		public String ip;
		public int port;

		public int getPort()
		{
			return port;
		}
		public String getIp() {
			return ip;
		}
	}

	public static class RoomLimitInfo implements BaseEntity {
		/**
		 * Source retention only, so the annotation leaves no trace at runtime; its members are
		 * plain int constants returned by getJumpType and getLimitType.
		 */
		@Retention(RetentionPolicy.SOURCE)
		public @interface Type {
			int H5 = 0; //跳H5页面
			int NATIVE_PAGE = 1;//跳原生页面
			int APP = 2;//跳app
			int KUGOUAPP = 3; //跳另一个app
			int SYSBROW = 4;//跳外部浏览器
			int CONCERT_TICKET_PAY = 5;//问答支付门票跳转
			int MUSICIAN_CONCERT_TICKET_PAY = 1099;//歌手演唱会语音问答门票支付跳转
		}
		//试看状态，1 可试看
		public int tryWatchStatus = 0;
		public int tryWatchTime;
		//试看剩余时长
		public int remainTryWatchTime;
		//试看时倒计时提示（定时任务 ）
		public String tryWatchTips = "";
		//限制房间时提示
		public String roomLimitTips = "";
		public String skipBtnText = "";
		public String skipBtnTextV2 = "";

		// 限制区域时跳转链接
		public String vipRegisterUrl = "";

		public int vipRegisterUrlType;

		//1 = 已是vip; 0 = 非vip;
		public int isVip;

		public int countDownTime;

		//1 = 弹出新用户弹窗
		public int isNewUserPopup;

		public boolean isRoomLimit() {
			return roomLimitStatus == 1;
		}

		/**
		 * Example: limitTypes "5" makes isConcertType true, so 5 is returned; with limitTypes
		 * empty the limit type is -1, the VIP branch runs, and an empty vipRegisterUrl yields APP
		 * (2).
		 */
		public int getJumpType() {
			if (isConcertType()) {
				return getLimitType();
			} else {
				return getJumpVipType(vipRegisterUrl);
			}
		}

		/**
		 * Checks run in order: an empty action gives APP whatever vipRegisterUrlType holds, the
		 * exact fixed string gives NATIVE_PAGE, then vipRegisterUrlType 1 or 2 picks the other-app
		 * or browser code, and anything else gives H5.
		 */
		public int getJumpVipType(String action) {
			if (TextUtils.isEmpty(action)) {
				return Type.APP;
			} else if (TextUtils.equals(action, "ZHIBOVIP")) {
				return Type.NATIVE_PAGE;
			} else if (vipRegisterUrlType == 1) {
				return Type.KUGOUAPP;
			} else if (vipRegisterUrlType == 2) {
				return Type.SYSBROW;
			}
			return Type.H5;
		}

		//演唱会支付
		public String ticketTitle = "";
		public int ticketPrice;
		public int ticketVipPrice;
		public String ticketVipLink = "";
		public String ticketVipLinkFx= "";
		public String ticketPic = "";
		public String ticketTips = "";
		public int concertId;
		public String concertIdStr = "";
		public long concertEndTime;
		public long concertStartTime;

		//房间限制状态，房间是否被限制。0 房间未被限制1 房间被限制。
		public int roomLimitStatus = 0;
		public long limitStartTime;
		public long limitEndTime;
		public long checkedAtServerTime = 0L;

		/**
		 * 类型List。 0 H5跳转。 1 原生页面跳转。 2 调用app。 3 调用另一个app。 4 调用外部浏览器。 5
		 * 问答支付门票跳转 1099 歌手语音演唱会问答门票支付跳转
		 */
		public String limitTypes = "";

		/**
		 * Cache for getLimitType, filled on its first call with a non-empty limitTypes and never
		 * rebuilt, so later changes to limitTypes are ignored.
		 */
		private Integer[] localLimitTypes;
		public boolean isInvalid = false;

		/**
		 * @Title: getConcertStrId
		 * @Description: 获取正确的演唱会id
		 * @return String
		 */
		public String getConcertStrId(){
			// Musician concerts use concertIdStr; other types convert the numeric concertId, which
			// gives "0" when unset.
			if(isMusicianConcertType()){
				return concertIdStr;
			}
			return String.valueOf(concertId);
		}

		/**
		 * @Title: isInvalidConcert
		 * @Description: 是否是无效的演唱会
		 * @return boolean true-无效
		 */
		public boolean isInvalidConcert(){
			return TextUtils.isEmpty(concertIdStr) && concertId == 0;
		}

		/**
		 * @Title: isInMusicianConcert
		 * @Description: 是否在演唱会有效时间内
		 * @return boolean true-在演唱会有效时间内
		 */
		public boolean isInMusicianConcert() {
			long currentTime = System.currentTimeMillis();
			// concertStartTime is in seconds and is scaled to milliseconds; true from one hour
			// before the start onward, with no end check. Example: start 7200 s gives a threshold
			// of 3,600,000 ms.
			return currentTime >= concertStartTime * 1000 - 60 * 60 * 1000;
		}

		/**
		 * @Title: isConcertType
		 * @Description: 是否是演唱会类型
		 * @return boolean true-是
		 */
		public boolean isConcertType(){
			return getLimitType() == Type.CONCERT_TICKET_PAY || getLimitType() == Type.MUSICIAN_CONCERT_TICKET_PAY;
		}

		/**
		 * @Title: isNormalConcertType
		 * @Description: 是否是普通演唱会类型
		 * @return boolean true-是
		 */
		public boolean isNormalConcertType(){
			return getLimitType() == Type.CONCERT_TICKET_PAY;
		}

		/**
		 * @Title: isMusicianConcertType
		 * @Description: 是否是歌手演唱会类型
		 * @return boolean true-是
		 */
		public boolean isMusicianConcertType(){
			return getLimitType() == Type.MUSICIAN_CONCERT_TICKET_PAY;
		}

		/**
		 * @Title: getLimitType
		 * @Description: 获取对应的类型
		 * @return int
		 */
		public int getLimitType() {
			int type = -1;
			// An empty limitTypes skips parsing and leaves the cache null, so -1 is returned until
			// limitTypes is set, and the next call then parses it.
			if (localLimitTypes == null && !TextUtils.isEmpty(limitTypes)) {
				String [] limitTypeArr = limitTypes.split(",");
				localLimitTypes = new Integer[limitTypeArr.length];
				for (int i = 0; i < limitTypeArr.length; i++) {
					try {
						Integer limitType = Integer.parseInt(limitTypeArr[i]);
						localLimitTypes[i] = limitType;
					} catch (Exception e) {
					}
				}
				// 排序
				Arrays.sort(localLimitTypes, Collections.<Integer>reverseOrder());
			}
			// The descending sort puts the largest code first. Example: "0,5,2" parses to [0,5,2],
			// sorts to [5,2,0] and yields 5.
			if (localLimitTypes != null && localLimitTypes.length > 0 && localLimitTypes[0] != null) {
				type = localLimitTypes[0];
			}
			return type;
		}

		public boolean isVip() {
			return isVip == 1;
		}


		public boolean canTryWatch() {
			return tryWatchStatus == 1;
		}
	}
}
