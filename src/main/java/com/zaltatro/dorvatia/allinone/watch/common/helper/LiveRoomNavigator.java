package com.zaltatro.dorvatia.allinone.watch.common.helper;

import android.content.Context;

import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * Enters a live room from a page through the room router; the page id goes with the entry as
 * its refer.
 */
public class LiveRoomNavigator {

    public static void enterRoom(Context context, ILiveRoomListEntity entity, int pageId) {
        if (context == null || entity == null) {
            return;
        }
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(entity)
                .setRefer(pageId)
                .enter(context);
    }
}
