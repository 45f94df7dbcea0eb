/*
 * Wraps an MvStatusInfo and copies its cmd into a field of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;

public class MvStatusEvent implements BaseMarker{
	public String cmd;
    public MvStatusInfo mvStatusInfo;

    /**
     * Reads cmd at construction, so a null argument throws NullPointerException, and later edits
     * to the info's cmd are not mirrored here.
     */
    public MvStatusEvent(MvStatusInfo mvStatusInfo) {
    	this.cmd = mvStatusInfo.cmd;
    	this.mvStatusInfo = mvStatusInfo;
    }
}
