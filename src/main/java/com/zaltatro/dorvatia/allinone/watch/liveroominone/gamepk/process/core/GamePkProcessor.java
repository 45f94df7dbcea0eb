package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;

/**
 * Hands calls for the game page to the game container, which runs in the host process
 * (GameProcessContainer handles "ACTION_KEY_REMOTE_GAME_H5_CMD").
 */
public class GamePkProcessor {

    public static void dispatch(JSCallbackEntity entity) {
        if (entity == null) {
            return;
        }
        ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_REMOTE_GAME_H5_CMD")
                .put("PARAM_KEY_GAME_H5_JS_CMD", entity)
                .send((ProcessCallback) null);
    }
}
