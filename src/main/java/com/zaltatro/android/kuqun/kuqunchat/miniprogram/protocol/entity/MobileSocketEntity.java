/*
 * Base data holder for socket messages: a command code, room, sender and receiver ids, ext text, a
 * time and a flag, plus gid, rpt and fxReqNo behind accessors. The id strings, gid and fxReqNo
 * start empty, while ext and extByteString start null.
 */
package com.zaltatro.android.kuqun.kuqunchat.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class MobileSocketEntity implements BaseEntity {
	
	public static final int RPT_FALSE = 0;
	public static final int RPT_TRUE = 1;
	
	public int cmd;
    public String roomid = "";
    public String senderid = "";
    public String receiverid = "";
    public String senderkugouid = "";
    public String receiverkugouid = "";
    public String ext;
    public long time;
    public boolean isSalesExclusiveWhiteList;
    
    /**
     * Marked transient, so Java serialization skips it.
     */
    public transient byte[] extByteString = null;
    private String gid = "";// 全局唯一消息ID
    private int rpt = RPT_FALSE;
    private String fxReqNo = "";
    
	public String getFxReqNo() {
		return fxReqNo;
	}
	public void setFxReqNo(String fxReqNo) {
		this.fxReqNo = fxReqNo;
	}
	public String getGid() {
		return gid;
	}
	public int getRpt() {
		return rpt;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public void setRpt(int rpt) {
		this.rpt = rpt;
	}
	/**
	 * Only RPT_TRUE reads as true; any other stored int gives false.
	 */
	public boolean isRpt() {
		return rpt == RPT_TRUE;
	}
}
