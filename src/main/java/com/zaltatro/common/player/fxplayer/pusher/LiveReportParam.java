package com.zaltatro.common.player.fxplayer.pusher;

/**
 * Room and stream identity handed to the native quality report of the pusher
 * (see PusherUtil.startReport).
 */
public class LiveReportParam {
    public int appVersion;
    public boolean isH265;
    public int pid;
    public int videoAppid;
    /** 1 for the room owner, 2 for any other role. */
    public int role;
    public long kugouID;
    public String sessionId;
}
