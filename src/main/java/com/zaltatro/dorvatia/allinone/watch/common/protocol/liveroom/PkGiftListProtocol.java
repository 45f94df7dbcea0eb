package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

/**
 * Fetches the gift list of a room during a PK; same request as the room gift list, to the url of
 * the config entry {@link #PK_GIFT_LIST}.
 */
public class PkGiftListProtocol extends NormalGiftListProtocol {

    /** Config entry naming the url of the PK gift list. */
    public static final FxConfigKey PK_GIFT_LIST = new FxConfigKey("PK_GIFT_LIST");

    public PkGiftListProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return PK_GIFT_LIST;
    }
}
