package com.zaltatro.dorvatia.modul.verticalscreen.helper;

/**
 * The vertical-screen studio as PcLinkChecker sees it: the room whose stream the PC pushes, and
 * the outcome of checking that stream. Results are dropped once the host is finishing.
 */
public interface PcCommandListener {
    /**
     * The room of the PC's pulled stream, or -1 while none is known.
     */
    long getRoomId();

    boolean isActivityFinishing();

    /**
     * The room streams: the host may start playing it.
     */
    void onLiveRoomStreamSuccess(long roomId);

    /**
     * The stream could not be had: isNetError for no network, else the server's code and message
     * (both null when the room simply isn't live).
     */
    boolean onLiveRoomStreamFail(boolean isNetError, Integer errorCode, String errorMsg);
}
