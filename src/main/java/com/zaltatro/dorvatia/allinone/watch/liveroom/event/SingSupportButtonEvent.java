/*
 * Wraps a MobileSingSupportButtonMsg together with a showAnimation flag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportButtonMsg;

public class SingSupportButtonEvent implements BaseMarker
{
	/**
	 * Leaves showAnimation false, which is the same as passing false to the two-argument form.
	 */
	public SingSupportButtonEvent(MobileSingSupportButtonMsg msg)
	{
		this.msg = msg;
	}

    public SingSupportButtonEvent(MobileSingSupportButtonMsg msg, boolean showAnimation)
    {
        this.msg = msg;
        this.showAnimation = showAnimation;
    }


	public MobileSingSupportButtonMsg msg;
    public boolean showAnimation;
}
