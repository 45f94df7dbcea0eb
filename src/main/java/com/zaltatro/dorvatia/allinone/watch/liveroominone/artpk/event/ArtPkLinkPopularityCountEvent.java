package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

public class ArtPkLinkPopularityCountEvent {
    public String leftCount;
    public String rightCount;
}
