package com.zaltatro.dorvatia.allinone.common.module.mv;

import java.io.Serializable;

/**
 * State of an MV recorded in a room, as the MV status messages (cmd "start", "finish", ...) and the
 * MV query report it: who acts and who directs, the room, the song and video, and for a finished
 * MV its id, hash, duration and size.
 */
public class MvStatusInfo implements Serializable {
    public String cmd;
    public int status;
    public long roomId;
    public long actorUserId;
    public String actorName;
    public long directorUserId;
    public String directorName;
    public String title;
    public String thumbUrl;
    public long songId;
    public long videoId;
    public long mvId;
    public String hash;
    public int duration;
    public int size;
    public int countdownTime;
    public int overTime;
}
