/*
 * Sends a join or leave request for a group chat without a signed-in user and turns the reply into
 * a KuqunUnLoginChatResponse. isLogin picks the config key, the fallback URL and whether refer is
 * sent. A non-zero group id takes priority, and the anchor id is used only when the group id is 0.
 * A response object is returned even when the request yields nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.google.gson.JsonElement;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunUnLoginChatResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;

import org.json.JSONObject;

/**
 * 未登录状态调入进群聊的接口...
 */

public class VisitorChatProtocol {

    public KuqunUnLoginChatResponse loginOrLogoutChat(final int groupId, long anchorId, boolean isLogin, int refer) {
        String path = "KuqunUnloginUserLogin";
        KuqunUnLoginChatResponse response = new KuqunUnLoginChatResponse();
        RequestParams2 requestParams2 = RequestParams2.create();

        // Examples: group 5 sends groupid=5; group 0 with anchor 0 sends groupid=0; group 0 with
        // anchor 99 sends only anchor_id=99.
        if (groupId == 0) {
            if (anchorId == 0) {

                requestParams2.putObject("groupid", groupId);
            } else {

                requestParams2.putObject("anchor_id", anchorId);
            }


        } else {
            requestParams2.putObject("groupid", groupId);

        }

        // Refer is part of the join request only.
        if (isLogin) {
            requestParams2.putObject("refer", refer);

        }

        ConfigKey configKey = isLogin ? KuqunConfigKeys.visitorLoginChat : KuqunConfigKeys.visitorLogoutChat;
        String visitorApi = isLogin ? "https://chat-api.example/api/v2/visitor/login_chat" : "https://chat-api.example/api/v2/visitor/logout_chat";

        BaseRetrofitProtocol.RetrofitElementResult retrofitElementResult = new BaseRetrofitProtocol().getRequest(requestParams2, configKey, visitorApi, path);

        // A null result returns a response with default status and null data, which
        // MemberLoginChatProtocol checks before reading ids.
        if (retrofitElementResult == null) {
            return response;
        }

        response.status = retrofitElementResult.status;
        response.errcode = retrofitElementResult.errcode;
        response.error = retrofitElementResult.error;
        // Data is created before parsing, so it is non-null whenever a result came back; if
        // parsing fails, room and group ids stay 0.
        response.data = new KuqunUnLoginChatResponse.Data();

        try {


            JsonElement dataJson = retrofitElementResult.getData();


            if (dataJson != null) {
                // The Gson element is re-serialised to text so org.json can read it; data that is
                // not a JSON object throws and is caught below.
                JSONObject data = new JSONObject(dataJson.toString());
                response.data.fxRoomId = data.optInt("room_id");
                response.data.groupId = data.optInt("group_id");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
