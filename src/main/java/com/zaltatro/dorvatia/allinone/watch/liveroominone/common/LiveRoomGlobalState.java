package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

/**
 * Room-wide display state read by the chat list: whether the room shows its highlight style
 * (kept in LiveRoomInOneStaticCache).
 */
public class LiveRoomGlobalState {

    private LiveRoomGlobalState() {
    }

    public static boolean getHighlightFlag() {
        return LiveRoomInOneStaticCache.useHighlightStyle();
    }
}
