package com.zaltatro.dorvatia.allinone.common.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A protocol that posts its params as a JSON body and hands the reply body, as text, to an
 * HttpCallback on the main thread. A reply that never came (no connection, timeout) goes to
 * onNetworkError, an HTTP error status to onFail with that status.
 */
public class BaseRequest extends BaseHttpRequest {

    /** The callback of the protocols (callback.HttpCallback) under the name these requests use. */
    public interface HttpCallback extends com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback {
    }

    /**
     * Reads the usual reply {"status":1,"data":{...}} into T: status 1 gives onResult with the
     * data object (null when there is none); any other status gives onFail with the reply's
     * errcode and error.
     */
    public abstract static class ObjectCallback<T> implements HttpCallback {

        private static final Gson GSON = new Gson();

        private final Type type;

        protected ObjectCallback() {
            Type superType = getClass().getGenericSuperclass();
            type = superType instanceof ParameterizedType
                    ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
        }

        public abstract void onResult(T entity);

        @Override
        public final void onSuccess(String data) {
            JSONObject json;
            try {
                json = new JSONObject(data);
            } catch (Exception e) {
                onFail(200001, "数据异常");
                return;
            }
            if (json.optInt("status") != 1) {
                onFail(json.optInt("errcode"), json.optString("error"));
                return;
            }
            Object payload = json.opt("data");
            if (payload == null || payload == JSONObject.NULL) {
                onResult(null);
                return;
            }
            T entity;
            try {
                entity = GSON.fromJson(payload.toString(), type);
            } catch (Exception e) {
                onFail(200001, "数据异常");
                return;
            }
            onResult(entity);
        }
    }

    public BaseRequest(Context context) {
        super(context);
    }

    public void request(String url, JSONObject params, final HttpCallback callback) {
        newBuilder(url).post().jsonParams(params).execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (callback != null) {
                    callback.onSuccess(response.data);
                }
            }

            @Override
            public void onFailure(NetResponse<String> response) {
                if (callback == null) {
                    return;
                }
                if (response == null || response.statusCode <= 0) {
                    callback.onNetworkError();
                } else {
                    String message = response.error != null ? response.error.getMessage() : null;
                    callback.onFail(response.statusCode, TextUtils.isEmpty(message) ? "" : message);
                }
            }
        });
    }
}
