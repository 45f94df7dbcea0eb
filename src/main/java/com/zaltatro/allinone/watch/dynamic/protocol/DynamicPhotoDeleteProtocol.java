/*
 * Posts a photo deletion through the inherited requestPost and adapts the string callback to a
 * BeanCallback. The boolean flag goes out as an integer: true sends delDynamic 1 and false sends
 * 0.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a photo of the user's album; deleteDynamic also removes the dynamic (feed post) that
 * shows it. The callback gets the raw answer with the time the request was sent.
 */
public class DynamicPhotoDeleteProtocol extends BaseHttpRequest {

    public DynamicPhotoDeleteProtocol(Context context) {
        super(context);
    }

    public void deletePhoto(String photoId, boolean deleteDynamic, final BeanCallback callback) {
        // This is read before the params are built, so the time handed back is slightly earlier
        // than the actual send. Only the success path passes it on; failures and network errors do
        // not get it.
        final long requestTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put("photoId", photoId);
            params.put("delDynamic", deleteDynamic ? 1 : 0);
        } catch (JSONException e) {
            // plain values only
        }
        super.requestPost("/photo/delPhoto", params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response, requestTime);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    // A null code becomes -1, so the BeanCallback gets a plain int.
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
