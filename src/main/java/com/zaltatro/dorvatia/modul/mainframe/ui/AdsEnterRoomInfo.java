package com.zaltatro.dorvatia.modul.mainframe.ui;

import com.zaltatro.dorvatia.core.protocol.report.AppStartFirstActivateProtocol;

/**
 * The answer of the first-activate request: the room an advertisement leads to and the refer id to
 * enter it with (0 when the answer gives none).
 */
public class AdsEnterRoomInfo {
    private int referId;
    private AppStartFirstActivateProtocol.AppStratFirstEnity startRoom;

    public int getReferId() {
        return referId;
    }

    public void setReferId(int referId) {
        this.referId = referId;
    }

    public AppStartFirstActivateProtocol.AppStratFirstEnity getStartRoom() {
        return startRoom;
    }

    public void setStartRoom(AppStartFirstActivateProtocol.AppStratFirstEnity startRoom) {
        this.startRoom = startRoom;
    }
}
