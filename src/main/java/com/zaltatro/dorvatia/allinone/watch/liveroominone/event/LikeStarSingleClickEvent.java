package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * Posted when the like layer got a single tap (no like).
 */
public class LikeStarSingleClickEvent {
}
