/*
 * Bundles a View, a ViewGroup container and a MobileSingSupportButtonMsg into one BaseMarker
 * object.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportButtonMsg;

public class SingSupportViewEvent implements BaseMarker
{
	public View view;
	public MobileSingSupportButtonMsg msg;
	public ViewGroup container;

    /**
     * Takes view, container and msg in that order, unlike the field order, and stores all three
     * references as given.
     */
    public SingSupportViewEvent(View view, ViewGroup container, MobileSingSupportButtonMsg msg)
    {
        this.view = view;
        this.container = container;
        this.msg = msg;
    }
}
