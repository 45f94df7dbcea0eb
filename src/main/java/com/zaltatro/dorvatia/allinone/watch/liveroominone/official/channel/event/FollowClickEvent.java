package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The follow button of the official channel room was clicked: the title bar follows the star.
 */
public class FollowClickEvent implements BaseMarker {
}
