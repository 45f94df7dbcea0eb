package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands calls for the game page to the game container, which runs in the host process
 * (GameProcessContainer handles "ACTION_KEY_REMOTE_GAME_H5_CMD").
 */
public class GamePkProcessor {

    /**
     * Tells the game page that its team found a match: a game message (cmd 10094, like the
     * room's other game messages) with the game's id and the action "MATCH_SUCCESS".
     */
    public static void onMatchSuccess(long gid) {
        JSONObject json = new JSONObject();
        try {
            json.put("gid", gid);
            json.put("actionId", "MATCH_SUCCESS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatch(new JSCallbackEntity(10094, json.toString(), true));
    }

    public static void dispatch(JSCallbackEntity entity) {
        if (entity == null) {
            return;
        }
        ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_REMOTE_GAME_H5_CMD")
                .put("PARAM_KEY_GAME_H5_JS_CMD", entity)
                .send((ProcessCallback) null);
    }
}
