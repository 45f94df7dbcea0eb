/*
 * Carries an official message as text content, a room-info OfficialMesg object and an int type.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;

public class OfficialMessageEvent implements BaseMarker {
    public String content;
    public LiveRoomInOneEnterRoomInfo.OfficialMesg officialMesg;
    /**
     * The default 0 is always overwritten, since the only constructor sets type first.
     */
    public int type = 0;

    public OfficialMessageEvent(String content, LiveRoomInOneEnterRoomInfo.OfficialMesg officialMesg, int type) {
        this.type = type;
        this.content = content;
        this.officialMesg = officialMesg;
    }
}
