package com.zaltatro.dorvatia.allinone.watch.official.channel.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the viewer's subscription to the official channel changes; read it from OfficialChannelHelper.isSubscribed().
 */
public class SubscribeChangeEvent implements BaseMarker {
}
