package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;

/**
 * A mini program is being opened from an invitation (public chat, side bar, wish list, match):
 * the open invitation dialog closes. Carries the program (appId, appName), its mode (0 test,
 * 1 release), where it was opened from (source, scene) and the match it joins.
 */
public class InviteCloseEvent implements BaseMarker {
    public String appId;
    public String appName = "";
    public int mode;
    public String source = "";
    public MPSceneType sceneType;
    public String matchId = "";
    /** Set by the part that opened the program on this event (the room). */
    public boolean opened;

    public InviteCloseEvent(String appId, String appName, MPSceneType sceneType) {
        this.appId = appId;
        this.appName = appName;
        this.sceneType = sceneType;
    }

    public InviteCloseEvent(String appId, int mode, MPSceneType sceneType) {
        this.appId = appId;
        this.mode = mode;
        this.sceneType = sceneType;
    }

    public InviteCloseEvent(String appId, int mode, String source, MPSceneType sceneType) {
        this.appId = appId;
        this.mode = mode;
        this.source = source;
        this.sceneType = sceneType;
    }
}
