/*
 * Wraps one WebGameMicManager. The constructor routes the manager's results into dispatch and
 * posts start to the main looper. start turns the JSON param into a report call, dispatch turns
 * the engine's JSON messages into MicCallback calls, and close marks the connection closed and
 * resets the manager. Results that arrive while no callback is set are dropped, not queued.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.mic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicCallback;
import com.zaltatro.dorvatia.allinone.adapter.sync.PlaybackAdapter;
import com.zaltatro.dorvatia.allinone.base.famp.core.mic.MPVolumeLevel;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.webgame.mic.WebGameMicManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A mini program's mic connection on the room's mic engine, as the web games connect theirs
 * (WebGameMicManager). param is the mini program's JSON: roomId, kugouId (default: this room and
 * user), videoAppId, channelId, type (1: accessToken and et given; otherwise a token is fetched),
 * accessToken, et. The engine's statuses (10129) become onConnecting / onConnected /
 * onDisconnected, its volume lists (10130) onVolumeLevels. The connection starts on the next main
 * loop, once the callback is set.
 */
public class MicConnectionImpl implements MicConnection {
    private static final int RESULT_STATUS = 10129;
    private static final int RESULT_VOLUME = 10130;

    private final WebGameMicManager manager;
    private MicCallback callback;
    /**
     * Read by the posted start, so a close that comes before the main loop runs keeps the
     * connection from starting at all.
     */
    private boolean closed;

    public MicConnectionImpl(Activity activity, final String param) {
        manager = new WebGameMicManager(new PlaybackAdapter.ResultCallback() {
            @Override
            public void onResult(int code, String message, boolean success) {
                dispatch(code, message);
            }
        });
        // Posting defers start until the current main-thread work is done, giving the creator time
        // to call setCallback before any result can arrive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    start(param);
                }
            }
        });
    }

    private void start(String param) {
        JSONObject json;
        try {
            // A null param becomes "{}", and unparsable JSON becomes an empty object, so every
            // value below takes its default.
            json = new JSONObject(param == null ? "{}" : param);
        } catch (Exception e) {
            json = new JSONObject();
        }
        // Absent keys fall back: roomId to the current room, kugouId to the signed-in user,
        // videoAppId, channelId, type and et to 0, and accessToken to "".
        manager.report(json.optLong("roomId", LiveRoomInOneStaticCache.getRoomId3()),
                json.optLong("kugouId", GlobalUser.getKugouId()),
                json.optInt("videoAppId"),
                json.optLong("channelId"),
                json.optInt("type"),
                json.optString("accessToken"),
                json.optLong("et"));
    }

    private void dispatch(int code, String message) {
        // Read once into a local, so a setCallback that runs during dispatch cannot swap targets
        // halfway through one message.
        MicCallback target = callback;
        if (target == null || message == null) {
            return;
        }
        try {
            // The message must be a JSON object holding a "data" object, such as
            // {"data":{"type":"connected"}}; anything else is ignored.
            JSONObject data = new JSONObject(message).optJSONObject("data");
            if (data == null) {
                return;
            }
            if (code == RESULT_STATUS) {
                String type = data.optString("type");
                if ("connecting".equals(type)) {
                    target.onConnecting();
                } else if ("connected".equals(type)) {
                    target.onConnected();
                } else if ("disconnect".equals(type)) {
                    // A missing statusCode reads as 0; for example 105003 gives errno 1.
                    target.onDisconnected(toErrno(data.optInt("statusCode")));
                }
            } else if (code == RESULT_VOLUME) {
                JSONArray list = data.optJSONArray("list");
                ArrayList<MPVolumeLevel> volumes = new ArrayList<>();
                // A missing list leaves volumes empty, so onVolumeLevels is not called.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        // Each item names a user in "u" and a level in "v"; a missing "v" reads as
                        // NaN, and items that are not objects are skipped.
                        volumes.add(new MPVolumeLevel(item.optString("u"), (float) item.optDouble("v")));
                    }
                }
                if (!volumes.isEmpty()) {
                    target.onVolumeLevels(volumes);
                }
            }
        } catch (Exception e) {
            // Malformed messages are only logged; the callback gets nothing for them.
            e.printStackTrace();
        }
    }

    /** The engine's status code as the error number MiniProgramMicDelegate maps back (0: normal close). */
    private static int toErrno(int statusCode) {
        // For example, 105009 maps to 6, and any code not listed, such as 999, maps to 8. No code
        // maps to 5.
        switch (statusCode) {
            case 0:
                return 0;
            case 105003:
                return 1;
            case 105004:
                return 2;
            case 105002:
                return 3;
            case 105005:
                return 4;
            case 105009:
                return 6;
            case 105007:
                return 7;
            default:
                return 8;
        }
    }

    @Override
    public void setCallback(MicCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setMute(boolean mute) {
        // The engine's setEnabled(true) mutes the local user.
        manager.setEnabled(mute);
    }

    @Override
    public void close() {
        // closed is set before reset, so a start still waiting on the main looper sees it and
        // skips the connection.
        closed = true;
        manager.reset();
    }
}
