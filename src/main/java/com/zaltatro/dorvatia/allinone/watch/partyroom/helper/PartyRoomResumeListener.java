package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

/**
 * A party room delegate that refreshes itself when the party info delegate asks the room's
 * delegates to refresh.
 */
public interface PartyRoomResumeListener {
    void onResume();
}
