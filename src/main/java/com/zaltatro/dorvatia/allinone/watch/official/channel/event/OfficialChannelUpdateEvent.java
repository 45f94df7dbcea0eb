package com.zaltatro.dorvatia.allinone.watch.official.channel.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the viewer's state with the official channel (its subscription) is updated; read it from OfficialChannelHelper.
 */
public class OfficialChannelUpdateEvent implements BaseMarker {
}
