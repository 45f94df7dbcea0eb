package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * Answers of the bean fan requests for callers that only need to know when a request is over:
 * onComplete follows every answer (success, failure or network error). A network error is
 * reported as a failure.
 */
public final class BeanFanCallbacks {

    private BeanFanCallbacks() {
    }

    /** A callback told when its request is over. */
    public interface Completing {
        void onComplete();
    }

    /** A list of T (see FxCallbacks.ListCallback for the answer's forms). */
    public abstract static class ListCallback<T> implements BeanCallback, Completing {

        @Override
        public final void onSuccess(String response, long requestTime) {
            List<T> list;
            try {
                list = FxCallbacks.parseList(response, FxCallbacks.typeArgument(getClass()));
            } catch (Exception e) {
                onFail(200001, "数据异常");
                onComplete();
                return;
            }
            onSuccess(list, requestTime);
            onComplete();
        }

        @Override
        public void onNetworkError() {
            onFail(-1, "");
            onComplete();
        }

        public abstract void onSuccess(List<T> list, long requestTime);

        public abstract void onComplete();
    }

    /** One entity of type T. */
    public abstract static class ActionCallback<T> implements BeanCallback, Completing {

        @Override
        @SuppressWarnings("unchecked")
        public final void onSuccess(String response, long requestTime) {
            T data;
            try {
                if (TextUtils.isEmpty(response)) {
                    throw new IllegalArgumentException("empty answer");
                }
                data = (T) new Gson().fromJson(response, FxCallbacks.typeArgument(getClass()));
            } catch (Exception e) {
                onFail(200001, "数据异常");
                onComplete();
                return;
            }
            onSuccess(data, requestTime);
            onComplete();
        }

        @Override
        public void onNetworkError() {
            onFail(-1, "");
            onComplete();
        }

        public abstract void onSuccess(T data, long requestTime);

        public abstract void onComplete();
    }
}
