package com.zaltatro.dorvatia.allinone.watch.common.protocol.encounter;

import android.content.Context;

/**
 * The encounter room match for a user who is not logged in; same request, the guests' url.
 */
public class GuestEncounterRoomProtocol extends EncounterRoomProtocol {

    private static final String URL = "https://api.service.example/room/guestEncounterRoom";

    public GuestEncounterRoomProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return URL;
    }
}
