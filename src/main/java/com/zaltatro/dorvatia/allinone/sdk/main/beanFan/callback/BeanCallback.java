package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer of a request: the raw response with the time the request was made, a server
 * failure, or a network error.
 */
public interface BeanCallback {

    void onSuccess(String response, long requestTime);

    void onNetworkError();

    void onFail(int errCode, String errMsg);

    /**
     * Parses the response into T (the type argument of the subclass) with Gson, as
     * NetworkCallbacks.ObjectCallback does; an empty or unreadable body ends in onFail(200001).
     */
    abstract class ActionCallback<T> implements BeanCallback {

        @Override
        @SuppressWarnings("unchecked")
        public final void onSuccess(String response, long requestTime) {
            if (TextUtils.isEmpty(response)) {
                onFail(200001, "数据异常");
                return;
            }
            T data;
            try {
                Type superClass = getClass().getGenericSuperclass();
                if (!(superClass instanceof ParameterizedType)) {
                    throw new RuntimeException("Missing type parameter.");
                }
                Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                data = (T) new Gson().fromJson(response, type);
            } catch (Exception e) {
                onFail(200001, "数据异常");
                return;
            }
            onSuccess(data, requestTime);
        }

        public abstract void onSuccess(T data, long requestTime);
    }
}
