package com.zaltatro.dorvatia.allinone.base.famp;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;

/**
 * Opens a mini program in the live room: the room's mini program host hears the request.
 */
public class FampLauncher {

    private static final FampLauncher INSTANCE = new FampLauncher();

    public static FampLauncher getInstance() {
        return INSTANCE;
    }

    /** Opens the mini program appId for the scene (an MPSceneType's number). */
    public void launch(String appId, Integer scene) {
        ZombieKillerHelper.openMiniProgram(appId, MPSceneType.Companion.fromScene(scene));
    }
}
