package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers of the fans/guard list requests: one entity (EntityCallback) or a list of items
 * (ListCallback), each parsed with Gson into the type argument of the caller's subclass, with the
 * time the request was made.
 */
public final class FxCallbacks {

    private FxCallbacks() {
    }

    /** One entity of type T. */
    public abstract static class EntityCallback<T> extends BeanCallback.ActionCallback<T> {
    }

    /** A list of T: the "list" of the answer's object, or the answer itself when it is an array. */
    public abstract static class ListCallback<T> implements BeanCallback {

        @Override
        public final void onSuccess(String response, long requestTime) {
            List<T> list;
            try {
                list = parseList(response, typeArgument(getClass()));
            } catch (Exception e) {
                onFail(200001, "数据异常");
                return;
            }
            onSuccess(list, requestTime);
        }

        public abstract void onSuccess(List<T> list, long requestTime);
    }

    /** The first type argument of the generic superclass of cls (the T of an anonymous callback). */
    static Type typeArgument(Class<?> cls) {
        Type superClass = cls.getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        return ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    /** Items of type itemType from a JSON array, or from the "list" array of a JSON object. */
    @SuppressWarnings("unchecked")
    static <T> List<T> parseList(String response, Type itemType) {
        if (TextUtils.isEmpty(response)) {
            return new ArrayList<>();
        }
        JsonElement root = new JsonParser().parse(response);
        if (root.isJsonObject()) {
            JsonObject object = root.getAsJsonObject();
            root = object.has("list") ? object.get("list") : null;
        }
        if (root == null || !root.isJsonArray()) {
            return new ArrayList<>();
        }
        List<T> list = (List<T>) new Gson().fromJson(root, TypeToken.getParameterized(List.class, itemType).getType());
        return list != null ? list : new ArrayList<T>();
    }

    /** Hands the answer of a request on to callback, with the time the request was made. */
    public static NetworkCallbacks.BaseStringCallback forward(final BeanCallback callback) {
        final long requestTime = System.currentTimeMillis();
        return new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response, requestTime);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode == null ? -1 : errorCode, errorMessage);
                    if (callback instanceof BeanFanCallbacks.Completing) {
                        ((BeanFanCallbacks.Completing) callback).onComplete();
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        };
    }
}
