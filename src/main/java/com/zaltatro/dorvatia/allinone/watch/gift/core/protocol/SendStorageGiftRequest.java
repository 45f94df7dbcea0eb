/*
 * Posts a gift taken from storage, which is identified by storageId rather than a gift id, along
 * with song id and hash, count and room. Unlike the song request, its constructor leaves the SSA
 * flag alone. In union rooms it also sends isLin as 0 next to unionId. The endpoint is always
 * sendStorageGift.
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

public class SendStorageGiftRequest extends BaseHttpRequest {
    public SendStorageGiftRequest(Context context) {
        super(context);
    }

    /**
     * A null songHash is left out of the body because putOpt skips null values.
     */
    public void sendStorageGift(long fromId, long toId, int storageId, long songId, String songHash, int num, int roomId, int unionId, boolean crossRoom, int targetRoomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("fromId", fromId);
            object.putOpt("toId", toId);
            object.putOpt("storageId", storageId);
            object.putOpt("songId", songId);
            object.putOpt("num", num);
            object.putOpt("roomId", roomId);
            object.putOpt("songHash", songHash);
            // In union rooms isLin is fixed at 0, while the gift requests send the caller's lin
            // capped at 2.
            if (LiveRoomInOneStaticCache.isUnionRoom()) {
                object.putOpt("isLin", 0);
                object.putOpt("unionId", unionId);
            }
            // Cross-room replaces roomId with targetRoomId and keeps the original as sourceRoomId.
            // For example, roomId 5 with targetRoomId 9 gives roomId 9 and sourceRoomId 5.
            if (crossRoom) {
                object.putOpt("roomId", targetRoomId);
                object.putOpt("sourceRoomId", roomId);
            }
            // The idempotent value comes from MD5Utils.generateSessionId for this request class.
            object.putOpt("idempotent", MD5Utils.generateSessionId(getClass()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("", object, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.sendStorageGift;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
