package com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol;

/**
 * The star's multi-mic stage as the mic audit sees it: a star on the mics muted or let speak
 * again, and every mic's volume set anew from the audit state.
 */
public interface MultiRoomCallback {

    void setUserMuted(long userId, boolean muted);

    void syncAllVolumes();
}
