package com.zaltatro.dorvatia.allinone.common.network.http.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpProtocol;

import org.json.JSONArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * An {@link HttpCallback} whose data is a JSON array: each element is parsed into T (the
 * subclass's type argument) and the list goes to onSuccess. Empty or unparsable data is a failure
 * with code 200001, as in NetworkCallbacks.ListCallback.
 */
public abstract class ListCallback<T> implements BaseHttpProtocol.HttpCallback {

    public abstract void onSuccess(List<T> list);

    @Override
    public void onSuccess(String data) {
        if (TextUtils.isEmpty(data)) {
            onFail(200001, "数据异常");
            return;
        }
        List<T> result;
        try {
            Type superClass = getClass().getGenericSuperclass();
            if (!(superClass instanceof ParameterizedType)) {
                throw new IllegalStateException("Missing type parameter.");
            }
            Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            Gson gson = new Gson();
            JSONArray array = new JSONArray(data);
            result = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                T item = gson.fromJson(array.getJSONObject(i).toString(), type);
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFail(200001, "数据异常");
            return;
        }
        onSuccess(result);
    }
}
