package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

import com.zaltatro.dorvatia.allinone.adapter.sync.PlaybackAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core.GamePkProcessor;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;

import org.json.JSONObject;
import com.zaltatro.dorvatia.allinone.watch.webgame.mic.WebGameMicManager;

/**
 * The voice channel of a game PK in the room: the game page asks to join the channel of a game
 * and story, to leave it, and to switch the user's mic on or off; a connect-mic of the room itself
 * keeps the channel from being joined. The channel runs through a {@link WebGameMicManager}.
 */
public final class GamePkManager {
    private static final String TAG = "GamePkManager";

    private static volatile GamePkManager instance;

    private PlaybackAdapter micAdapter;
    private boolean micEnabled = true;

    private GamePkManager() {
    }

    public static GamePkManager getInstance() {
        if (instance == null) {
            synchronized (GamePkManager.class) {
                if (instance == null) {
                    instance = new GamePkManager();
                }
            }
        }
        return instance;
    }

    private PlaybackAdapter getMicAdapter() {
        if (micAdapter == null) {
            micAdapter = new WebGameMicManager(new PlaybackAdapter.ResultCallback() {
                @Override
                public void onResult(int code, String message, boolean success) {
                    AppLog.d(TAG, "game channel status " + message + ", code " + code + ", success " + success);
                }
            });
        }
        return micAdapter;
    }

    /**
     * Joins the voice channel of the game (gameId, storyId) in this room. tokenType 1 means
     * accessKey is the channel token, valid until expireTime; otherwise a token is fetched first.
     */
    public void joinChannel(long gameId, long storyId, int micType, long channelId, int tokenType, String accessKey, long expireTime) {
        AppLog.d(TAG, "join game " + gameId + ", story " + storyId + ", channel " + channelId);
        getMicAdapter().report(LiveRoomInOneStaticCache.getRoomId3(), GlobalUser.getKugouId(), micType, channelId, tokenType, accessKey, expireTime);
        getMicAdapter().setEnabled(!micEnabled);
    }

    /** Leaves the channel. */
    public void leaveChannel() {
        if (micAdapter != null) {
            micAdapter.reset();
        }
    }

    /** Switches the user's mic in the channel on (true) or off; the adapter takes a mute flag. */
    public void setEnabled(boolean enabled) {
        micEnabled = enabled;
        if (micAdapter != null) {
            micAdapter.setEnabled(!enabled);
        }
    }

    /** While the user is on the room's connect-mic, the game channel cannot be joined. */
    public void onMicStateChanged(boolean micConnected) {
        getMicAdapter().setLocked(micConnected);
    }

    /**
     * A protocol message of the room while a game runs: handed on to the game page as a game
     * message (cmd 10094, like the room's other game messages).
     */
    public void onRoomEvent(JSONObject data) {
        if (data != null) {
            GamePkProcessor.dispatch(new JSCallbackEntity(10094, data.toString(), true));
        }
    }

    /** The game ended: the channel is left and the mic is switched on again for the next one. */
    public void reset() {
        leaveChannel();
        micEnabled = true;
    }

    /** The room is left: as reset, and the channel's resources are dropped. */
    public void release() {
        reset();
        micAdapter = null;
    }
}
