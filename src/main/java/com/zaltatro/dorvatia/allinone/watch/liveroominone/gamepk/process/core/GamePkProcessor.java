package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.container.ProcessContainerManager;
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

    /** Whether the room's last request timed out, as the game container last reported it. */
    private static volatile boolean requestTimeout;

    public static void setRequestTimeout(boolean timeout) {
        requestTimeout = timeout;
    }

    public static boolean isRequestTimeout() {
        return requestTimeout;
    }

    /**
     * Tells the game container named containerName that its page is created: it shows or hides
     * the page (visible) with this url, sizes it by ratio (height to screen width) and, when
     * playAnim is set, plays the game's start animation for gameId.
     */
    public static void notifyGameShown(boolean playAnim, String url, long gameId, boolean visible, float ratio,
                                       String containerName) {
        ProcessContainerManager.newContainerRequest(containerName, "ACTION_KEY_SHOW_WEB_WITH_URL")
                .put("PARAM_KEY_WEB_SHOW_STATUS", visible)
                .put("PARAM_KEY_WEB_SHOW_URL", url)
                .put("PARAM_KEY_WEB_HW", ratio)
                .put("PARAM_KEY_SHOW_STAR_ANIM", playAnim)
                .put("PARAM_KEY_WEB_GAME_ID", gameId)
                .send((ProcessCallback) null);
    }
}
