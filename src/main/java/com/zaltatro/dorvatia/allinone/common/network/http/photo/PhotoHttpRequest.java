package com.zaltatro.dorvatia.allinone.common.network.http.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a photo that the upload service already stored to the user's album (the same
 * /photo/addPhoto request as ImageUploadProtocol): its file name, its url and its size.
 */
public class PhotoHttpRequest extends BaseHttpRequest {

    public PhotoHttpRequest(Context context) {
        super(context);
    }

    public void addPhoto(String photoName, String url, int fileSize, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("photoName", photoName);
            params.put("url", url);
            params.put("size", fileSize);
        } catch (JSONException e) {
            // plain values only
        }
        super.requestPost("/photo/addPhoto", params, callback);
    }
}
