package com.zaltatro.dorvatia.allinone.watch.zombiekiller;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * Where a zombie-killer gift line of the public chat leads: the game itself when the gift was won
 * in the current room ("我也去玩"), else the room it was won in ("去看看").
 */
public final class ZombieKillerRouter {

    private ZombieKillerRouter() {
    }

    public static void openRoom(long roomId, String appId, String appName, int appMode) {
        if (roomId == LiveRoomInOneStaticCache.getRoomId3()) {
            if (TextUtils.isEmpty(appId)) {
                ZombieKillerHelper.log("openRoom: no app id");
                return;
            }
            InviteCloseEvent event = new InviteCloseEvent(appId, appName, MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
            event.mode = appMode;
            EventBus2.getDefault().post(event);
            return;
        }
        Context context = AppFacade.getContext();
        if (context == null || roomId <= 0) {
            return;
        }
        // The line carries no star kugou id; the room id is enough to enter the room.
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory.create(0L, roomId))
                .enter(context);
    }
}
