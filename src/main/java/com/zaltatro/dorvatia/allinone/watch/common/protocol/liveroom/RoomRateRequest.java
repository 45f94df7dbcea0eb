package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

/**
 * The live room's rating question: fetched and answered through {@link RateRequest}.
 */
public class RoomRateRequest extends RateRequest {

    private static final String INFO_URL = "https://api.service.example/room/roomRateInfo";
    private static final String SUBMIT_URL = "https://api.service.example/room/roomRateSubmit";

    public RoomRateRequest(Context context) {
        super(context, INFO_URL, SUBMIT_URL);
    }
}
