/*
 * Loads the song list from a fixed relative CDN path with no parameters. It inverts isRefresh
 * before passing it to sendRequest, the same way LocationRoomListProtocol does.
 */
package com.zaltatro.dorvatia.core.protocol.roomlist;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

public class SongListProtocol extends BaseConfigProtocol {
    public SongListProtocol(Context context) {
        super(context, true, false);
    }

    public void loadSongs(boolean isRefresh, BaseStringCallback baseStringCallback) {
        super.sendRequest(!isRefresh, "/cdn/room/songList", null, baseStringCallback);
    }
}
