/*
 * Song entry for the request list; it takes part in playback checks through the Playable
 * interface.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongPrivilegeHelper;

/**
 * 点歌台信息
 */
public class SongSheetItemEntity implements BaseEntity, Playable {

	public int type;
	public String name = "";
	public String singerName = "";
	public String hash = "";
	public short bitrate;
	public int timelen;
	public int privilege;
	public long albumId; //专辑id
	public int size;
	public long mixSongId;//混音id
	public int goldSongTag;
	public int commercialRight;
	public long aiSongId;//ai歌曲id

	/**
	 * Maps privilege to a type through SongPrivilegeHelper and refuses playback only when that
	 * type is 0 or 3; any other type can play.
	 */
	@Override
	public boolean canPlay() {
		int type = SongPrivilegeHelper.getPrivilegeType(privilege);
		return (type != 0 && type != 3);
	}

	/**
	 * Static test against the value 100 only; it checks the play type passed in and ignores this
	 * instance's type field.
	 */
	public static boolean isAISong(int playType){
		return 100 == playType;
	}

}
