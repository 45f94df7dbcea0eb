package com.zaltatro.dorvatia.follow.inone.base;

public abstract class FollowBaseAdapter extends CategoryAnchorBaseAdapter {
}
