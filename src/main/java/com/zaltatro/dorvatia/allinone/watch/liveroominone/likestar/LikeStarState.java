package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar;

/**
 * The title bar's like-star state: whether the entry is enabled and visible, and whether the hot
 * number is shown in place of the room's own.
 */
public class LikeStarState {
    public boolean enabled;
    public boolean visible;
    public boolean hotNumOverridden;
}
