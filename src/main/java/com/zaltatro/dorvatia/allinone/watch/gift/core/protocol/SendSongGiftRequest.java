/*
 * Posts a song gift. The JSON body holds sender, recipient, gift, song id and hash, count and
 * room, with unionId added only in union rooms. Cross-room sends move the room id into
 * sourceRoomId. The endpoint is always sendSongGift, the SSA flag is on, and the priority matches
 * the other send requests.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSongGiftRequest extends BaseHttpRequest {
    public SendSongGiftRequest(Context context) {
        super(context);
        setEnableSSA(true);
    }

    /**
     * A null songHash is left out because putOpt skips null values. The int roomId and the long
     * ids are written as JSON numbers.
     */
    public void sendSongGift(long fromId, long toId, int giftId, long songId, String songHash, int num, int roomId, int unionId, boolean crossRoom, int targetRoomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("fromId", fromId);
            object.putOpt("toId", toId);
            object.putOpt("giftId", giftId);
            object.putOpt("num", num);
            object.putOpt("roomId", roomId);
            object.putOpt("songId", songId);
            object.putOpt("songHash", songHash);
            if (LiveRoomInOneStaticCache.isUnionRoom()) {
                object.putOpt("unionId", unionId);
            }
            // Cross-room replaces roomId with targetRoomId and keeps the original as sourceRoomId.
            // For example, roomId 10 with targetRoomId 20 gives roomId 20 and sourceRoomId 10.
            if (crossRoom) {
                object.putOpt("roomId", targetRoomId);
                object.putOpt("sourceRoomId", roomId);
            }
            // The idempotent value comes from MD5Utils.generateSessionId for this class. It is set
            // last, after the room fields are final.
            object.putOpt("idempotent", MD5Utils.generateSessionId(getClass()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("", object, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.sendSongGift;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
