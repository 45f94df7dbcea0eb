/*
 * Posts a JSON body with the platform, app version, device and, for users with a positive id,
 * userKugouId to the headlines path, using the endpoint setting under INTERACT_SQUARE_HEADLINES.
 * The caller's callback receives the result typed as PlayInteractHeadlineEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.protocol

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayInteractHeadlineEntity
import org.json.JSONException
import org.json.JSONObject

class HeadlinesRequest : BaseRequest() {
    public fun requestHeadlines(callback: NetworkCallbacks.ResponseCallback<PlayInteractHeadlineEntity>) {
        val jSONObject = JSONObject();
        try {
            jSONObject.put("platform", DorvatiaRouter.getPlatform());
            jSONObject.put("version", DorvatiaRouter.getVersionCode());
            // An id of zero or below leaves userKugouId out of the body.
            if (GlobalUser.getKugouId() > 0) {
                jSONObject.put("userKugouId", GlobalUser.getKugouId());
            }
            jSONObject.put("device", DorvatiaRouter.getFxDeviceId());
        } catch (e: JSONException) {
            e.printStackTrace();
        }
        createRequest().post().params(jSONObject).setMode(1).execute(callback);
    }

    protected override fun getConfigKey(): FxConfigKey {
        return HttpRequestType.INTERACT_SQUARE_HEADLINES;
        }

    protected override fun getPath(): String {
        return "/fxservice/activity/entrance/interact/square/headlines";
        }
}
