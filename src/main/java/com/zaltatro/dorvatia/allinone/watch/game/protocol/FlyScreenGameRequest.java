package com.zaltatro.dorvatia.allinone.watch.game.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a fly screen from inside a game of the room: the text, the coins it costs, the game and
 * the sender's level in it; the answer goes to the callback.
 */
public class FlyScreenGameRequest extends BaseHttpRequest {

    /** Config entry naming the url of the fly screen of a game. */
    public static final FxConfigKey GAME_FLY_SCREEN = new FxConfigKey("GAME_FLY_SCREEN");

    public FlyScreenGameRequest(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GAME_FLY_SCREEN;
    }

    public void request(String content, int roomId, long coinAmount, int gameId, int userLevel,
                        NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("content", content);
            params.put("roomId", roomId);
            params.put("coin", coinAmount);
            params.put("gameId", gameId);
            params.put("userLevel", userLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
