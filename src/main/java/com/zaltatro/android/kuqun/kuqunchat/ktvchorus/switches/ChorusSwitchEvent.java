package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the chorus song changes: songId is the id of the chorus song, or "" when there is
 * none.
 */
public class ChorusSwitchEvent implements BaseMarker {

    public final String songId;

    public ChorusSwitchEvent(String songId) {
        this.songId = songId;
    }
}
