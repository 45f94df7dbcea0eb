/*
 * Sends one GET request to a fixed URL, carrying the invite id, and hands the parsed
 * InvitedStatusEntity to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.entity.InvitedStatusEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the state of a multi-room invite (InvitedStatusEntity) by its id.
 */
public class InviteStatusProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/multiroom/invite/status";

    /**
     * The constructor is private, so a request object exists only inside request.
     */
    private InviteStatusProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public static void request(String inviteId, ResponseCallback<InvitedStatusEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            // If put fails, the exception is printed and the request is still sent with whatever
            // params holds.
            params.put("inviteId", inviteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call builds a new request on the application context, so callers need no Context of
        // their own.
        new InviteStatusProtocol(AppFacade.getContext()).requestGet(URL, params, callback);
    }
}
