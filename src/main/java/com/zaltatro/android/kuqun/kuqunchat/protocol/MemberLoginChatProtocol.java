/*
 * Joins a group chat for the current user and gathers the outcome in a LoginChatResult.
 * loginChatForMember chooses the path by login state. Signed-in users go through loginChatRemote,
 * which sends the BaseProtocol request with the parameters from addRequestParams and reads the
 * response's "info" object. Visitors go through VisitorChatProtocol and get a result marked as a
 * guest with role 3. An empty or unparsable reply still yields a result object, so callers must
 * check status and errcode.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunUnLoginChatResponse;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.event.PlayStateEvent;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 群成员登入群聊
 */

public class MemberLoginChatProtocol extends BaseProtocol {

    @Override
    protected ConfigKey buildConfigKey(Object... objects) {
        return ConfigKeys.loginChat;
    }

    @Override
    protected void addRequestParams(Hashtable<String, Object> params, Object... objects) {

        // Positions in objects follow the argument order of the request call in loginChatRemote,
        // so changing one side means changing the other; fewer than seven arguments throws
        // ArrayIndexOutOfBoundsException.
        params.put("groupid", objects[0]);
        // The member id comes from the current session, not from the caller's arguments.
        params.put("memberid", UserInfoHelper.getUserId());
        params.put("nickname", objects[1]);
        params.put("pic", objects[2]);
        params.put("gender", objects[3]);
        params.put("support", 1);
        params.put("frm", objects[4]);
        params.put("anchor_id", objects[5]);
        params.put("refer", objects[6]);
        params.put("isEmbedded", 1);
        // The device map is merged last, so any key it shares with the entries above replaces
        // them.
        params.putAll(CommonParams.buildDeviceMap());
    }

    /**
     * 登录群聊，是否为粉丝
     */
    public static class LoginChatResult {
        public int status;
        public int errcode;
        public String error;
        public boolean isGuest;//是否访客
        public boolean isFollowed;
        public int verifyStatus;// 当前用户实名认证审核状态
        public int chgLabel;//当前用户是否需要换下标签
        public int role;// 角色，默认-1，访客为3
        public String verifyContent;//没通过时，后台的审核备注
        public int intimacyAdded;
        public String screen;// 席位
        public int screenSource;// 席位来源
        public boolean unused;
        public int fxRoomId;//房间号
        public int groupId;//群ID
        /**
         * Only error codes 6, 54010, 54011 and 54012 return true; a success code of 0 returns
         * false.
         */
        public boolean needsRelogin() {
            return (errcode == 6 || errcode == 54010
                    || errcode == 54011
                    || errcode == 54012);
        }
    }

    /**
     * A plain login passes source 0 and anchor 0.
     */
    public LoginChatResult loginChat(int groupId, int refer) {

        return loginChatForMember(groupId, 0, 0, refer);
    }

    /**
     * Login state is read at call time, so the same call can take the remote path or the visitor
     * path depending on the session.
     */
    public LoginChatResult loginChatForMember(final int groupId, int source, long anchor, int refer) {
        if (UserInfoHelper.isLoggedIn()) {
            return loginChatRemote(groupId, source, anchor, refer);
        } else {
            return loginChatVisitor(groupId, anchor, refer);
        }
    }

    private LoginChatResult loginChatRemote(int groupId, int source, long anchor, int refer){
        LoginChatResult remoteResult = new LoginChatResult();
        EmotionResult emotionResult = request(groupId, KuQunConfig.getBaseUrl(), KuQunConfig.getThumbnailUrl(), KuQunConfig.getSourceMode(), source, anchor, refer);
        // Status and error fields are copied before any parsing so that failures still report
        // them.
        remoteResult.status = emotionResult.status;
        remoteResult.errcode = emotionResult.errcode;
        remoteResult.error = emotionResult.errorMsg;

        // With an empty body the remaining fields keep Java defaults, so role is 0 here but -1
        // when "info" exists without a role key.
        if (TextUtils.isEmpty(emotionResult.resultStr)) {
            return remoteResult;
        }
        try {
            JSONObject jsonObject = new JSONObject(emotionResult.resultStr);
            JSONObject chatJson = jsonObject.optJSONObject("info");
            if (chatJson == null) {
                return remoteResult;
            }
            remoteResult.isGuest = chatJson.optBoolean("is_guest");
            remoteResult.chgLabel = chatJson.optInt("chg_label");
            remoteResult.role = chatJson.optInt("role", -1);
            remoteResult.verifyStatus = chatJson.optInt("verify_status");
            remoteResult.verifyContent = chatJson.optString("verify_content");
            // The server sends a number: 1 gives true, and any other value or a missing key gives
            // false.
            remoteResult.isFollowed = chatJson.optInt("is_followed") == 1;
            remoteResult.intimacyAdded = chatJson.optInt("intimacy_added");
            remoteResult.screen = chatJson.optString("screen", "");
            remoteResult.screenSource = chatJson.optInt("screen_source", 0);
            remoteResult.fxRoomId = chatJson.optInt("room_id");
            remoteResult.groupId = chatJson.optInt("group_id");
            // The follow-state event is posted only after "info" was present and all fields above
            // were read without an exception.
            PlayStateEvent.postEventWithFlag(UserInfoHelper.getUserId(), groupId, remoteResult.isFollowed, false);
        } catch (Exception e) {
            // Parse errors are swallowed, and the partly filled result is still returned.
            KgLog.ignoreThrowable(e);
        }
        return remoteResult;
    }

    /**
     * 未登录时以访客身份登入群聊
     */
    private LoginChatResult loginChatVisitor(final int groupId, final long anchorId, int refer) {
        // A null visitor response leaves this result with every field at its default, including
        // status 0.
        LoginChatResult result = new LoginChatResult();
        VisitorChatProtocol visitorChatProtocol = new VisitorChatProtocol();
        KuqunUnLoginChatResponse response = visitorChatProtocol.loginOrLogoutChat(groupId, anchorId, true, refer);
        if (response != null) {

            result.status = response.status;
            result.errcode = response.errcode;
            result.error = response.error;
            // Guest flag and role 3 are set for any non-null response, whatever its status.
            result.isGuest = true;
            result.groupId = response.getGroupId();
            result.role = 3;


            if (response.data == null) {
                return result;
            }

            try {
                result.fxRoomId = response.data.fxRoomId;
                // When data is present its group id overwrites the one taken from getGroupId
                // above.
                result.groupId = response.data.groupId;


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    @Override
    protected String getPath() {
        return "MemberLoginChatProtocol";
    }

    @Override
    protected String getConfigUrl(ConfigKey configKey) {
        // The same fixed URL is returned whatever configKey is passed.
        return "https://chat-api.example/api/v3/member/login_chat";
    }
}
