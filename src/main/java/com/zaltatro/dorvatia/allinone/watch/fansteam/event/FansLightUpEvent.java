package com.zaltatro.dorvatia.allinone.watch.fansteam.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The result of lighting up the fans badge in a room: the room, whether it succeeded, and the way
 * it was lit (5 and 6 are the fans group list entries).
 */
public class FansLightUpEvent implements BaseMarker {

    public int roomId;
    public boolean success;
    public int type;
}
