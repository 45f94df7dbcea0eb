package com.zaltatro.dorvatia.allinone.watch.song.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList;

/**
 * Song-order requests of the song panel.
 */
public class SongOrderNetUtil {

    /**
     * One page of the room's song orders, as {@link SongOrderListProtocol#request} loads it.
     */
    public static void requestOrderList(Context context, int roomId, int page,
                                        ObjectCallback<SongOrderList> callback) {
        SongOrderListProtocol.request(context, roomId, page, callback);
    }
}
