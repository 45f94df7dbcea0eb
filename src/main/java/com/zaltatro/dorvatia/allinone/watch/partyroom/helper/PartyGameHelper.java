package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

/**
 * Whether a seat action may be taken now: while a party game is being played, leaving the seat,
 * opening video, lighting up, the spotlight and playing songs ("", "video", "openLight",
 * "spotLight", "playSong") are all held back so the game's seats stay as they are.
 */
public class PartyGameHelper {
    public static final PartyGameHelper INSTANCE = new PartyGameHelper();

    private PartyGameHelper() {
    }

    /** action names what the user wants to do; every action waits until the game is over. */
    public boolean isAllowed(String action) {
        return !PartyRoomHelper2.isGameActive();
    }
}
