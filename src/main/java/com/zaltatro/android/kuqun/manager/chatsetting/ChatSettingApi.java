/*
 * Sends one blocking GET for a group's chat settings on behalf of the signed-in user and returns
 * the parsed status. fetchChatSettings gathers the base parameters, the session token and member
 * id, and the group, chat type and settings values, then signs them. It runs ChatSettingRequest
 * through SyncHttpClient, and SonglistStatusParser fills the returned RequestStatus. The call
 * blocks its thread, so callers run it in the background, as ChatSettingLoader does.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.player.protocol.RequestStatus;
import com.zaltatro.android.kuqun.player.protocol.SonglistStatusParser;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class ChatSettingApi {

    /**
     * Never returns null: on any exception the error is logged and the freshly created
     * RequestStatus comes back in its default state.
     */
    public RequestStatus fetchChatSettings(int groupId, int chatType, int settings) {
        RequestStatus status = new RequestStatus();

        Hashtable<String, Object> table = new Hashtable<>();
        // Precondition: a session user must exist, since its token and userId are read directly.
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        table.putAll(KuqunUtilsCommon.buildBaseParams());
        table.put("token", userInfo.token);
        table.put("groupid", groupId);
        table.put("memberid", userInfo.userId);
        table.put("chat_type", chatType);
        table.put("settings", settings);

        // buildParamsWithoutBody signs the full table, so every parameter must be put before this call.
        RequestParamsBuilder.buildParamsWithoutBody(table);

        ChatSettingRequest request = new ChatSettingRequest();
        request.setParams(table);
        SonglistStatusParser parser = new SonglistStatusParser();
        try {
            // Blocks until the response has been handed to the parser.
            SyncHttpClient.create().request(request, (RequestCallback) parser);
            parser.getResponseData(status);
        } catch (Exception e) {
            KgLog.printException(e);
        }
        return status;
    }

    /**
     * Describes the endpoint: a GET with no body, so all parameters travel in the table set on the
     * request; the config key and module name identify it to the request framework.
     */
    private static class ChatSettingRequest extends BaseKuqunRequest {

        @Override
        protected String getPath() {
            return "https://chat.example/api/v3/group/chat_settings";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.KUQUN_CHAT_SETTINGS;
        }

        @Override
        public String getRequestModuleName() {
            return "kuqunChatSetting";
        }
    }

}
