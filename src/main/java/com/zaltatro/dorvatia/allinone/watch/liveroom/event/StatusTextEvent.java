/*
 * Text and enabled flag with no constructor, so text starts null and enabled false.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StatusTextEvent implements BaseMarker
{
	public String text;
	public boolean enabled;
}
