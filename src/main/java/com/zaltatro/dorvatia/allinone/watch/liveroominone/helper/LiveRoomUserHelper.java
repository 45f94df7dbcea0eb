package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

/**
 * The signed-in user's live-room state that every copy of the user's extra info shares: the vip
 * level and whether the user hides as a lurker (isLook), plus the user's medal wall page.
 */
public class LiveRoomUserHelper {

    private static final LiveRoomUserHelper INSTANCE = new LiveRoomUserHelper();

    private volatile int vip;
    private volatile int isLook;

    private LiveRoomUserHelper() {
    }

    public static LiveRoomUserHelper getInstance() {
        return INSTANCE;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    /**
     * Reloads the signed-in user's info; the ext info reply sets vip and isLook here again.
     */
    public void refresh() {
        UserInfoManager.getInstance().refresh();
    }

    /** The medal wall page configured by the server; null when none is configured. */
    public String getMedalWallUrl() {
        return ConfigManager.getInstance().getValue(HttpRequestType.MEDAL_WALL_URL);
    }
}
