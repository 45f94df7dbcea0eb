/*
 * Holds four boolean switches: chat and banner default to on, unfollow and voice call default to
 * off.
 */
package com.zaltatro.dorvatia.allinone.watch.push.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class MsgSWResult implements BaseEntity {
	public boolean chatSW = true;
	public boolean unfollowSW = false;
	public boolean voiceCallSW = false;
	//消息横幅开关
	public boolean msgBannerSW = true;
}
