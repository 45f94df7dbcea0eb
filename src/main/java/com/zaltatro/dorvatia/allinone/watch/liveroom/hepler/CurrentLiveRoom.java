/*
 * Holds the live room the app is currently in as static state, and answers queries about it with
 * fallback values when no room is set: 0 for ids, an empty string for the nickname and null for
 * the room info. The room entity and the PK fields are private and read only through getters,
 * while the source list and the lock, PK and living flags are public and can be written by any
 * code.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.pkroom.entity.PkInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前直播间信息
 *
 */
public final class CurrentLiveRoom {

	private static LiveRoomEntity currentRoom;
	public static List<String> sourceUrls = new ArrayList<String>();
	public static boolean isRoomLocked = false;
	public static boolean isPkMode = false;
	public static boolean isLiving = false;
	private static int agent_flag;
	private static int pkTimeLeft;
	private static int pkMode = 2;
	private static int pkRound;
	private static int pkFlag = 0;
	private static String pkTitle = "";
	private static String pkText = "";
	private static PkInfoEntity pkInfo;
	private static String enterSource = "";

	public static LiveRoomInfoEntity getCurrentRoomInfo() {
		return currentRoom == null ? null : currentRoom.roomInfoEntity;
	}

	public static long getCurrentUserId() {
		return currentRoom == null || currentRoom.roomInfoEntity == null ? 0 : currentRoom.roomInfoEntity.normalRoomInfo.userId;
	}

	public static long getCurrentKugouId() {
		return currentRoom == null || currentRoom.roomInfoEntity == null ? 0 : currentRoom.roomInfoEntity.normalRoomInfo.kugouId;
	}


	public static String getCurrentNickName() {
		return currentRoom == null || currentRoom.roomInfoEntity == null ? "" : currentRoom.roomInfoEntity.normalRoomInfo.nickName;
	}

	public static int getCurrentRoomId() {
		return currentRoom == null ? 0 : currentRoom.roomId;
	}

	/**
	 * False when no room is set, so an id of 0 is never reported as current, even though
	 * getCurrentRoomId returns 0 in that case.
	 */
	public static boolean isCurrentRoom(int roomId) {
		return currentRoom != null && currentRoom.roomId == roomId;
	}


	public static boolean isNoRoom() {
		// A room counts as missing if the entity or its info is null, or if its id is 0 or
		// negative, so a room with id -1 is treated as no room.
		return currentRoom == null || currentRoom.roomInfoEntity == null || currentRoom.roomId <= 0;
	}

	/** Same as getCurrentRoomId. */
	public static int getRoomId() {
		return getCurrentRoomId();
	}

	/** Where the current room was entered from; empty until the entering code sets it. */
	public static String getEnterSource() {
		return enterSource;
	}

	public static PkInfoEntity getPkInfo() {
		return pkInfo;
	}


}
