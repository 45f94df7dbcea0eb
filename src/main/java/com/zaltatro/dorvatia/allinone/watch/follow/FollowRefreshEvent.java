package com.zaltatro.dorvatia.allinone.watch.follow;

/**
 * Posted by the live room title bar after it has taken over a follow change of the room's star,
 * so that views showing the star's follow state refresh. Carries nothing.
 */
public class FollowRefreshEvent {
}
