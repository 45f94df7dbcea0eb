package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SocketDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which socket servers the room's chat socket connects to (with the room limit state sent
 * with them) when the viewer enters a room. The parsed {@link SocketDataInfo} goes to the callback.
 */
public class EnterRoomSocketProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/socket/room/getSocketInfo";

    public EnterRoomSocketProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * @param platform   1 for a mobile room, 0 for a PC room
     * @param isOneEntity whether the room's streams play in one player entity, sent as 1 or 0
     * @param bizTag     the splash tag for rooms entered from the splash, else 0
     */
    public void request(int roomId, int platform, String sourceId, int streamType, boolean isOneEntity,
                        String source, String fromCid, long bizTag,
                        NetworkCallbacks.ObjectCallback<SocketDataInfo> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("platform", platform);
            params.put("sourceId", sourceId == null ? "" : sourceId);
            params.put("streamType", streamType);
            params.put("isOneEntity", isOneEntity ? 1 : 0);
            params.put("source", source == null ? "" : source);
            params.put("fromCid", fromCid == null ? "" : fromCid);
            params.put("bizTag", bizTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
