/*
 * Sends the two bottom menu requests of the live room and hands the parsed BottomMenuEntity to the
 * caller's callback. Both send the current user's id and the room id and room type. These are read
 * from the room's static cache at the moment of the call, so a request should run only once that
 * cache holds the room being shown.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The live room's bottom tool menu (funcList) for the room the viewer is in, and the backup menu
 * of the long-press settings panel.
 */
public class BottomMenuApi {

    private static final FxConfigKey MENU_KEY = new FxConfigKey("LIVE_ROOM_BOTTOM_MENU");
    private static final FxConfigKey BACKUP_MENU_KEY = new FxConfigKey("LIVE_ROOM_BOTTOM_BACKUP_MENU");

    /**
     * Private: the class offers only static calls.
     */
    private BottomMenuApi() {
    }

    /**
     * Loads the menu of the bar itself; the result or the failure goes only to callback.
     */
    public static void fetchMenu(NetworkCallbacks.ResponseCallback<BottomMenuEntity> callback) {
        HttpClientFactory.newDefaultClient().url("https://service.example/mfx-room/bottomMenu/funcList")
                .configKey(MENU_KEY)
                .param("pid", GlobalUser.getKugouId())
                .param("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .param("roomType", LiveRoomInOneStaticCache.getLiveRoomType())
                .execute(callback);
    }

    /**
     * Same parameters as fetchMenu; only the path and the config key differ.
     */
    public static void fetchBackupMenu(NetworkCallbacks.ResponseCallback<BottomMenuEntity> callback) {
        HttpClientFactory.newDefaultClient().url("https://service.example/mfx-room/bottomMenu/backupFuncList")
                .configKey(BACKUP_MENU_KEY)
                .param("pid", GlobalUser.getKugouId())
                .param("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .param("roomType", LiveRoomInOneStaticCache.getLiveRoomType())
                .execute(callback);
    }
}
