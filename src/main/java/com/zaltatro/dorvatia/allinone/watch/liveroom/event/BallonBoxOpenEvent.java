/*
 * Wraps a BallonBoxOpenSuccessMsg in a BaseMarker type, read back through getMsg.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.BallonBoxOpenSuccessMsg;

public class BallonBoxOpenEvent implements BaseMarker
{
	public BallonBoxOpenSuccessMsg  getMsg() {
		return msg;
	}
	public BallonBoxOpenEvent(BallonBoxOpenSuccessMsg msg){
		this.msg=msg;
	}
	/**
	 * Final, so the constructor sets it once; a null argument is kept and getMsg returns null.
	 */
	private final BallonBoxOpenSuccessMsg msg;
}
