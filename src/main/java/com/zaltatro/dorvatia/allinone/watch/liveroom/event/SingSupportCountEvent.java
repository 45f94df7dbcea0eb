/*
 * Wraps a MobileSingSupportCountMsg in a public mutable field; the constructor keeps the reference
 * it is given, even null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportCountMsg;

public class SingSupportCountEvent implements BaseMarker
{
	public SingSupportCountEvent(MobileSingSupportCountMsg msg)
	{
		this.msg = msg;
	}

	public MobileSingSupportCountMsg msg;
}
