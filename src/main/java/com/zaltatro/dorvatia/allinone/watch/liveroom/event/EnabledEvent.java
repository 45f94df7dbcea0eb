/*
 * Holds one public boolean, set by the constructor and still writable by receivers.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class EnabledEvent implements BaseMarker {
	public EnabledEvent(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean enabled;
}
