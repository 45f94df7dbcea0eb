/*
 * Fetches pages of rooms for the game code fixed at construction, in two result shapes.
 * requestRoomPage hands the square's RoomPage straight to its callback. requestRoomList, the
 * MediaRequest entry point, posts the same body to the same path, then converts the rooms into
 * live-room entries through LiveRoomEntityFactory2 before calling the room-list callback. Both
 * send gameCode, page and pageSize as the JSON body.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.room;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.BaseMiniProgramProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 玩一玩广场里玩某个游戏（gameCode）的房间，按页拉取；进房后直播间用它上下滑切到同游戏的房间。
 */
public class SquareGameRoomListProtocol extends BaseMiniProgramProtocol implements MediaRequest {

    private static final String ROOM_LIST_PATH = "/fxservice/miniprogram/inner/square/gameRoomList";
    private static final FxConfigKey ROOM_LIST_KEY = new FxConfigKey("MP_SQUARE_GAME_ROOM_LIST");

    /**
     * Sent as the gameCode field of every page request and never changed after construction.
     */
    private final String gameCode;

    public SquareGameRoomListProtocol(String gameCode) {
        this.gameCode = gameCode;
    }

    @Override
    public FxConfigKey getConfigKey() {
        return ROOM_LIST_KEY;
    }

    /** 一页房间：是否还有下一页，以及房间列表 */
    public static class RoomPage implements BaseEntity {
        /**
         * 1 means another page exists; requestRoomList turns any other value into false.
         */
        public int hasNextPage;
        public List<MPSquareGameRoom> list;
    }

    /** One page of the game's rooms as the square shows them (its room cards, not live-room entries). */
    public void requestRoomPage(int page, int pageSize, NetworkCallbacks.ObjectCallback<RoomPage> callback) {
        JSONObject body = new JSONObject();
        // If a put throws, the trace is printed and the request still goes out with the fields put
        // before it.
        try {
            body.put("gameCode", gameCode);
            body.put("page", page);
            body.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(getAppId(), getBaseUrl() + ROOM_LIST_PATH, body, callback);
    }

    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("gameCode", gameCode);
            body.put("page", page);
            body.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(getAppId(), getBaseUrl() + ROOM_LIST_PATH, body, new NetworkCallbacks.ObjectCallback<RoomPage>() {
            @Override
            public void onSuccess(RoomPage data) {
                // A null page, a null list or an empty list is routed through this callback's own
                // onFail with code 200001, so the room-list callback sees a failure rather than an
                // empty success.
                if (data == null || data.list == null || data.list.isEmpty()) {
                    onFail(200001, "数据异常");
                    return;
                }
                if (callback != null) {
                    // For example hasNextPage 1 with three rooms gives onSuccess(true, three
                    // entries), and hasNextPage 0 gives false.
                    callback.onSuccess(data.hasNextPage == 1, LiveRoomEntityFactory2.toLiveRoomList(data.list));
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // Each forward checks for null, so with a null room-list callback the request
                // still runs and its result is dropped.
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
