/*
 * Mutable event carrying one long count for left, one for right.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

public class ArtPkLinkPopularityCountEvent {
    public long leftCount;
    public long rightCount;
}
