package com.zaltatro.dorvatia.follow;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FollowPair implements BaseMarker {
    public int position;
    public long timestamp;

    public FollowPair(int pos, long timestamp) {
        this.position = pos;
        this.timestamp = timestamp;
    }
}
