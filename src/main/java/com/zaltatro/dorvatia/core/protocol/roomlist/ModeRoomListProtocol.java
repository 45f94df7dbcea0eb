/*
 * Fetches a room list whose URL is read from ConfigManager at request time, chosen by the mode
 * given at construction. Caching is turned off in the constructor and again before the mode-2
 * request.
 */
package com.zaltatro.dorvatia.core.protocol.roomlist;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

public class ModeRoomListProtocol extends BaseConfigProtocol {
    private int mode;

    public ModeRoomListProtocol(Context context, int mode) {
        super(context, true, false);
        this.mode = mode;
        setCacheEnabled(false);
    }

    public void loadRoomList(boolean isRefresh, BaseStringCallback baseStringCallback) {
        // Only mode 2 uses SECOND_MODE_ROOM_LIST; every other value, for example 0 or 1, falls
        // through to DEFAULT_MODE_ROOM_LIST.
        if (this.mode == 2) {
            setCacheEnabled(false);
            super.sendRequest(isRefresh, ConfigManager.getInstance().getValue(ApiUrls.SECOND_MODE_ROOM_LIST), null, baseStringCallback);
            return;
        }
        super.sendRequest(isRefresh, ConfigManager.getInstance().getValue(ApiUrls.DEFAULT_MODE_ROOM_LIST), null, baseStringCallback);
    }
}
