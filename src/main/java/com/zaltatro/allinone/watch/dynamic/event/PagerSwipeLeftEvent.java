package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted by FollowInOneFragment when the user flings left fast on its third tab.
 */
public class PagerSwipeLeftEvent implements BaseMarker {
}
