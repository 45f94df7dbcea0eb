package com.zaltatro.dorvatia.socket.live.entity;

/**
 * A live-status update of rooms (carried by AuthStateHolder): each item is one group and whether
 * it is live (liveStatus 0: gone offline).
 */
public class AuthCallback {
    public LiveItem[] items;

    public static class LiveItem {
        public int groupId;
        public int liveStatus;
    }
}
