/*
 * Holds the state of a PK chorus: the song, both singers, display flag, status, closing text and
 * two server timestamps. The status constants name only the values 4 to 6 (in chorus, finished,
 * timed out).
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * PK合唱实体
 * 
 */
public class PKChorusInfoEntity implements BaseEntity {

	public static final int STATUS_CHORUS_ING = 4;			// 合唱中
	public static final int STATUS_CHORUS_FINISH = 5;		// 合唱结束
	public static final int STATUS_CHORUS_TIMEOUT = 6;		//合唱超时

	public int chrousId;
	public String krcId = "";
	public String songHash = "";
	public int show;			// 是否展示
	public long firstSingKugouId;		// 第一个唱歌人的id
	public long secondSingKugouId;		// 第二个唱歌人的id
	public int status;
	public String endTips = ""; // 结束语
	/**
	 * Defaults to false and is set only by local code, since the server does not send it.
	 */
	public boolean fromReq;	//服务端没有此字段，仅本地使用

	/**
	 * Both timestamps are server-side times, not device clock readings.
	 */
	public long startSingSeverTime; //开始合唱的的时间
	public long currentServerTime; //当前服务器时间
}
