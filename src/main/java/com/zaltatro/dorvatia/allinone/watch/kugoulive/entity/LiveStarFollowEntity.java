package com.zaltatro.dorvatia.allinone.watch.kugoulive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The guest follow guide of a concert room, as GuestFollowGuideApi.queryGuestFollowGuide answers
 * it. No caller reads a field of it yet, so it holds none.
 */
public class LiveStarFollowEntity implements BaseEntity {
}
