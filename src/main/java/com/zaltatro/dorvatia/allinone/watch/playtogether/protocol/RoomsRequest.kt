/*
 * Requests one page of rooms by posting platform, version, device, an optional userKugouId,
 * pageNum and pageSize to the rooms path, using the endpoint setting under INTERACT_SQUARE_ROOMS.
 * The caller's callback receives the result typed as PlayRecomRoomListEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.protocol

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomListEntity
import org.json.JSONException
import org.json.JSONObject

class RoomsRequest : BaseRequest() {
    public fun requestRooms(pageNum: Int, pageSize: Int, callback: NetworkCallbacks.ResponseCallback<PlayRecomRoomListEntity>) {
        val jSONObject = JSONObject();
        try {
            jSONObject.put("platform", DorvatiaRouter.getPlatform());
            jSONObject.put("version", DorvatiaRouter.getVersionCode());
            // An id of zero or below leaves userKugouId out of the body.
            if (GlobalUser.getKugouId() > 0) {
                jSONObject.put("userKugouId", GlobalUser.getKugouId());
            }
            jSONObject.put("device", DorvatiaRouter.getFxDeviceId());
            // The page number and size are sent as strings; for example, pageNum 2 and pageSize 20
            // become "2" and "20".
            jSONObject.put("pageNum", pageNum.toString());
            jSONObject.put("pageSize", pageSize.toString());
        } catch (e: JSONException) {
            e.printStackTrace();
        }
        createRequest().post().params(jSONObject).setMode(1).execute(callback);
    }

    protected override fun getConfigKey(): FxConfigKey {
        return HttpRequestType.INTERACT_SQUARE_ROOMS;
        }

    protected override fun getPath(): String {
        return "/fxservice/activity/entrance/interact/square/rooms";
        }
}
