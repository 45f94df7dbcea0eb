/*
 * Sends a group chat message built from the fetcher key and returns the sender's result after one
 * login-and-retry step, tagging the message with the group and its special mark.
 */
package com.zaltatro.common.msgcenter.send;

import com.zaltatro.android.kuqun.kuqunchat.protocol.LoginChatProtocol;
import com.zaltatro.common.msgcenter.protocol.GroupMessageSender;
import com.zaltatro.common.msgcenter.entity.GroupResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * 群聊消息获取实现
 */
public class GroupMsgFetcher extends MsgFetcher {

    private long userId;
    private int groupId;
    private boolean needCache;
    private final boolean markAsSpecial;

    public GroupMsgFetcher(long userId, int groupId, String data, boolean needCache, boolean markAsSpecial) {
        super(data);
        this.userId = userId;
        this.groupId = groupId;
        this.needCache = needCache;
        this.markAsSpecial = markAsSpecial;
    }

    @Override
    protected GroupResult doFetch() {
        GroupResult param = GroupMessageSender.sendGroupMessage(groupId, userId, getKey(), needCache);
        // Code 2040 asks for a chat login: log in to the group and, only when login status is 1,
        // send once more; otherwise the first failed result is returned.
        if (!param.isSuccess() && param.code == 2040) { //需要登录群消息聊天
            LoginChatProtocol protocol = new LoginChatProtocol();
            LoginChatProtocol.LoginChatResult result = protocol.loginChat(groupId);
            if (result != null && result.status == 1) {
                param = GroupMessageSender.sendGroupMessage(groupId, userId, getKey(), needCache);
            }
        }
        // Mark is 1 for special messages and 0 otherwise; param is dereferenced here, so the
        // sender must return a non-null result.
        if (param.entity != null) {
            param.entity.groupId = groupId;
            param.entity.mark = markAsSpecial ? 1 : 0;
        }
        return param;
    }
}
