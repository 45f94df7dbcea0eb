/*
 * Carries no data; its empty explicit constructor acts like the default one.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ResumeMusicEvent implements BaseMarker
{
	public ResumeMusicEvent()
	{

	}
}
