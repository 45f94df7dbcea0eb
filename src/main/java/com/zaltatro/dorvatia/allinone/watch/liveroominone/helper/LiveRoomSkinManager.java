package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

/**
 * Keeps whether the current live room shows a custom (gifted) room skin. The room's skin
 * controller sets it when a skin is shown and clears it when the skin is reset.
 */
public class LiveRoomSkinManager {

    private static final LiveRoomSkinManager INSTANCE = new LiveRoomSkinManager();

    private volatile boolean customSkin;

    private LiveRoomSkinManager() {
    }

    public static LiveRoomSkinManager getInstance() {
        return INSTANCE;
    }

    public void setCustomSkin(boolean customSkin) {
        this.customSkin = customSkin;
    }

    public boolean isCustomSkin() {
        return customSkin;
    }
}
