package com.zaltatro.dorvatia.core.modul.information.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;

/**
 * The sorted follow list of the follow pages: the same answer as the live-room follow list (the
 * anchors, their total, the live count and the sort options the server offers).
 */
public class FollowInfoSortList extends LiveStarFollowListEntity {
}
