/*
 * Builds a GET request for the face picture upload token from the app id, the user's id and
 * session token, and the bucket that ImageUploader uploads to.
 */
package com.zaltatro.dorvatia.modul.doublestream.facepic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload token for the live face pictures (its answer has "token").
 */
public class TokenRequest extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("FACE_PIC_UPLOAD_TOKEN");

    public TokenRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestToken(ResponseCallback callback) {
        JSONObject params = new JSONObject();
        // A JSONException is only logged; the request is still sent with whatever parameters were
        // put.
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
            params.put("bucket", ImageUploader.BUCKET);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The address comes from the config key alone, because the constructor turns the base URL
        // off.
        requestGet(getConfigUrl(URL_KEY), params, callback);
    }
}
