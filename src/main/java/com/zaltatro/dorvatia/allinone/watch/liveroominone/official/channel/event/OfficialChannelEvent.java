package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the official channel of the room being watched changes (OfficialChannelHelper.setChannelInfo); read the new channel from OfficialChannelHelper.
 */
public class OfficialChannelEvent implements BaseMarker {
}
