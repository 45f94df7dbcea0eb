/*
 * Requests a star's album photo list over HTTP and hands the parsed UserAlbumDetailEntity response
 * to the caller's callback. The star id, app id, platform and app version are sent as JSON
 * parameters.
 */
package com.zaltatro.dorvatia.allinone.watch.album.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.user.entity.UserAlbumDetailEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListApi {

    public void requestPhotoList(long starId, NetworkCallbacks.ResponseCallback<UserAlbumDetailEntity> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("starKugouId", starId);
            jsonObject.put("appid", AppFacade.getAppId());
            jsonObject.put("platform", AppFacade.getPlatform());
            jsonObject.put("version", AppFacade.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .setParams(jsonObject)
                .configure()
                .setUrl("https://content.example/fxservice/offline_content/photo/IMPhotos")
                .setConfigKey(HttpRequestType.IM_PHOTOS)
                .execute(callback);
    }
}
