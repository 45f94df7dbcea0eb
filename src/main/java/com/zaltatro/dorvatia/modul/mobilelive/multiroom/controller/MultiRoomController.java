package com.zaltatro.dorvatia.modul.mobilelive.multiroom.controller;

/**
 * Controls the sound of the guests of a multi-guest room: the volume panel tells it which
 * guest's sound to mute and when the states of all guests were set anew.
 */
public interface MultiRoomController {

    /** Applies the sound states of all guests again, after they were changed together. */
    void refresh();

    /** Mutes (muted true) or restores the sound of the guest with this user id. */
    void setMicMuted(long userId, boolean muted);
}
