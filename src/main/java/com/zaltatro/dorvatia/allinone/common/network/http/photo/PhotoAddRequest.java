package com.zaltatro.dorvatia.allinone.common.network.http.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAddRequest extends BaseHttpRequest {

    public PhotoAddRequest(Context context) {
        super(context);
    }

    /**
     * 相册添加照片
     *
     * @param photoName 照片名称
     * @param url       照片地址
     * @param photoSize 照片大小
     * @param callback  callback 返回值
     */
    public void addPhoto(String photoName, String url, int photoSize, BaseStringCallback callback) {
        try {
            JSONObject photo = new JSONObject();
            photo.put("photoName", photoName);
            photo.put("url", url);
            photo.put("photoSize", photoSize);
            super.requestPost("/photo/addPhoto", photo, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
