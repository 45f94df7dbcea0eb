package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;

/**
 * Log of the room's scene changes (mic positions moving, mixed streams switching): written to the
 * debug log and kept in the app's "scene" log.
 */
public class SceneController {

    private SceneController() {
    }

    public static void log(String tag, String msg) {
        AppLog.debug(tag, msg);
        AppLogger.log("scene", tag, msg);
    }
}
