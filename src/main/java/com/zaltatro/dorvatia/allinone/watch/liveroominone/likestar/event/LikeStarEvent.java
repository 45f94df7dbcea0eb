/*
 * Carries a single like count in its public count field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event;

public class LikeStarEvent {
    public int count;
}
