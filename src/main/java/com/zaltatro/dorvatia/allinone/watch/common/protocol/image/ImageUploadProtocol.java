package com.zaltatro.dorvatia.allinone.watch.common.protocol.image;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an uploaded image to the user's album: the file was stored by the upload service, and
 * this submits its name. The callback gets the raw answer with the time the request was sent.
 */
public class ImageUploadProtocol extends BaseHttpRequest {

    public ImageUploadProtocol(Context context) {
        super(context);
    }

    public void submitPhoto(String photoName, final BeanCallback callback) {
        final long requestTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put("photoName", photoName);
        } catch (JSONException e) {
            // plain values only
        }
        super.requestPost("/photo/addPhoto", params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response, requestTime);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    callback.onFail(errorCode == null ? -1 : errorCode, msg);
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
