/*
 * Sends a GET with star and room ids to a fixed absolute url and turns the Boolean answer into a
 * plain boolean for one listener. The public constructor binds the request to the application
 * context, so callers need no Context of their own.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the star's self portrait is switched on in the room. Only an answer reaches the
 * listener; a failed request leaves the caller's state as it was.
 */
public class MobileLiveUserProtocol extends BaseHttpRequest {

    private static final String STATUS_URL = "https://api.service.example/mobilelive/selfportrait/status";

    public interface StatusListener {
        void onResult(boolean enable);
    }

    /**
     * Delegates to the private constructor with AppFacade's context, which is the only way to
     * create this class from outside.
     */
    public MobileLiveUserProtocol() {
        this(AppFacade.getContext());
    }

    private MobileLiveUserProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void queryStatus(long starKugouId, int roomId, final StatusListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(STATUS_URL, params, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean enable) {
                if (listener != null) {
                    // Boolean.TRUE.equals maps a missing answer to false: null gives false, FALSE
                    // gives false, and only TRUE gives true.
                    listener.onResult(Boolean.TRUE.equals(enable));
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }
}
