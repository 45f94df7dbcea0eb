package com.zaltatro.dorvatia.common.rcv.request;

import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;

import org.json.JSONObject;

/**
 * Hands the data object of a risk-control reply to its Listener, and any failure with the
 * server's code, message and failure data.
 */
public class RcvRequestCallback extends JsonObjectCallback {

    /** Network errors reach onFailed under this code. */
    public static final int CODE_NETWORK_ERROR = 600001;

    public interface Listener {
        void onSuccess(JSONObject data);

        void onFailed(int code, String errMsg, String data);
    }

    private final Listener listener;

    public RcvRequestCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public void onFail(Integer errorCode, String errorMessage) {
        if (listener != null) {
            listener.onFailed(errorCode == null ? 0 : errorCode, errorMessage, failData);
        }
    }

    @Override
    public void onNetworkError() {
        if (listener != null) {
            listener.onFailed(CODE_NETWORK_ERROR, "当前没有网络,请检查网络设置", null);
        }
    }
}
