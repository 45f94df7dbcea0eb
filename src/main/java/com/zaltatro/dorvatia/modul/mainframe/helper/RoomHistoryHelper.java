package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.roomlist.HistoryRoomListProtocol;
import com.zaltatro.dorvatia.livebase.ui.RoomHistoryCallback;

/**
 * The rooms the user watched: requests the first page of the history list. The answer goes to the
 * callback when it is a string callback of the network layer.
 */
public class RoomHistoryHelper {

    private static final int PAGE_SIZE = 20;

    public static void requestRoomHistory(Context context, RoomHistoryCallback listener) {
        NetworkCallbacks.BaseStringCallback callback = listener instanceof NetworkCallbacks.BaseStringCallback
                ? (NetworkCallbacks.BaseStringCallback) listener : null;
        new HistoryRoomListProtocol(context).onResponse(true, 1, PAGE_SIZE, callback);
    }
}
