package com.zaltatro.dorvatia.allinone.common.network.http.photo;

import org.json.JSONObject;

public interface UploadCallback {
    void onResult(JSONObject data);

    void onError(int errorCode, String errorMessage);

    void onLoginRequired();
}
