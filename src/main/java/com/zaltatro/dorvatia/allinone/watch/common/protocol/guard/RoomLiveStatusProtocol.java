/*
 * Asks for the live status of several rooms in one GET: the ids are joined into a single
 * comma-separated "roomIds" parameter, and the raw array answer goes to the JsonArrayCallback. The
 * path is empty, and the url comes from the ROOM_LIVE_STATUS entry that getConfigKey returns.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.JsonArrayCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The live status of the rooms roomIds (comma separated in "roomIds"); the answer is an array of
 * {"roomId", "status"}.
 */
public class RoomLiveStatusProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey ROOM_LIVE_STATUS = new FxConfigKey("ROOM_LIVE_STATUS");

    public RoomLiveStatusProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ROOM_LIVE_STATUS;
    }

    /**
     * A null or empty list sends "roomIds" as "". Each element is appended by its string form, so
     * any element type works, and a null element is written as "null".
     */
    public void request(List<?> roomIds, JsonArrayCallback callback) {
        StringBuilder ids = new StringBuilder();
        if (roomIds != null) {
            for (Object roomId : roomIds) {
                // A comma goes before every id except the first, so [101, 205, 7] becomes
                // "101,205,7" with no trailing comma.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(roomId);
            }
        }
        JSONObject params = new JSONObject();
        try {
            params.put("roomIds", ids.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
