/*
 * Logs a member out of a group chat. A positive member id is sent through the BaseProtocol request
 * with group, member and device parameters. An id of 0 or less is treated as a visitor and goes
 * through VisitorChatProtocol's logout call.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.common.config.ConfigKey;

/**
 * 群成员登出api
 */

public class MemberLogoutChatProtocol extends BaseProtocol {
    @Override
    protected ConfigKey buildConfigKey(Object... objects) {
        return KuqunConfigKeys.memberLogoutChat;
    }

    @Override
    protected String getPath() {
        return "MemberLogoutProtocol";
    }

    @Override
    protected String getConfigUrl(ConfigKey configKey) {
        return "https://chat-api.example/api/v3/member/logout_chat";
    }


    public void logout(int groupId, long memberId) {
        if (memberId > 0) {
            sendLogout(groupId, memberId);
        } else {
            logoutVisitor(groupId);
        }
    }

    private void sendLogout(int groupId, long memberId) {
        // The inherited extraParams are filled before request runs so the call carries them.
        extraParams.put("groupid", groupId);
        extraParams.put("memberid", memberId);
        extraParams.putAll(CommonParams.buildDeviceMap());
        request(groupId, memberId);
    }

    private void logoutVisitor(int groupId) {
        VisitorChatProtocol visitorChatProtocol = new VisitorChatProtocol();
        // Anchor and refer are passed as 0, and VisitorChatProtocol sends refer only on login.
        visitorChatProtocol.loginOrLogoutChat(groupId, 0, false, 0);
    }
}
