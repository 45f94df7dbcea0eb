package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * Posted when a like animation was shown, so the title bar can show the like star.
 */
public class LikeShowEvent {
}
