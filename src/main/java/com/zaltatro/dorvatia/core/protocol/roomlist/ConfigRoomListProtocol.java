/*
 * Loads a room list without supplying a URL or parameters of its own. It reports
 * ApiUrls.CONFIG_ROOM_LIST through getConfigKey.
 */
package com.zaltatro.dorvatia.core.protocol.roomlist;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

public class ConfigRoomListProtocol extends BaseConfigProtocol {
    public ConfigRoomListProtocol(Context context) {
        super(context, true, false);
    }

    public void loadRoomList(boolean isRefresh, BaseStringCallback baseStringCallback) {
        // isRefresh is passed through unchanged here, unlike SongListProtocol, which inverts it.
        super.sendRequest(isRefresh, null, null, baseStringCallback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.CONFIG_ROOM_LIST;
    }
}
