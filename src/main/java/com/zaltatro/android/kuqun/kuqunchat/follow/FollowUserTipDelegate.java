/*
 * Listens on the room socket for one follow command and turns each matching message into a chat
 * list entry in the fragment. The constructor subscribes only when the cached follow-message
 * switch is 1, which is also the default. The subscription is keyed by the current team id, and
 * onDestroy and unregisterListener remove it using that stored id. When the message's kugouId
 * equals the logged-in user, a local alert message is built; otherwise the raw inner content is
 * forwarded as a different message type.
 */
package com.zaltatro.android.kuqun.kuqunchat.follow;

import android.view.View;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder;
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.pr.delegate.YSBaseDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广播关注内容
 */
public class FollowUserTipDelegate
        extends YSBaseDelegate
        implements JsonListener {

    /**
     * Team id used as the subscription key. It is kept so that removal uses the same key even if
     * the group status changes later, and it stays 0 when the switch is off.
     */
    private long mRegisteredTeamId;


    public FollowUserTipDelegate(KuQunChatFragment viewDelegateHandler, View parentView) {
        super(viewDelegateHandler, parentView, null);
        registerListener();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RoomConnector.removeListener(mRegisteredTeamId, this);
    }

    public void registerListener() {
        // A missing key counts as enabled because the default is 1; any other stored value skips
        // the subscription.
        boolean ret = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.followMsgSwitch, 1) == 1;
        if (ret) {
            // 订阅关注消息
            mRegisteredTeamId = getCurrentUserId();
            // 305846 is the command subscribed to here, and it is the only command that
            // onJsonMessage handles.
            RoomConnector.addListener(mRegisteredTeamId, this, 305846);
        } else {
            return;
        }
    }

    public void unregisterListener() {
        RoomConnector.removeListener(mRegisteredTeamId, this);
    }

    private long getCurrentUserId() {
        return GroupStatusManager.getInstance().getTeamId();
    }

    @Override
    public void onJsonMessage(SocketMessage message) {
        if (message == null) {
            return;
        }

        if (message.cmd == 305846) {
            // Messages for another room are dropped. The check uses the team id at arrival time,
            // not the id stored at registration.
            if (GroupStatusManager.getInstance().getTeamId() == message.roomId) {
                try {
                    JSONObject jsonObject = new JSONObject(message.content);
                    JSONObject jsonObjectInner = jsonObject.optJSONObject("content");
                    if (jsonObjectInner == null) {
                        return;
                    }
                    if (fragment == null) {
                        return;
                    }
                    long kugouId = jsonObjectInner.optLong("kugouId");
                    // Compares against the id from YSFacade.refresh(). A missing or zero kugouId
                    // always takes the else branch.
                    if (kugouId > 0 && kugouId == YSFacade.refresh()) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setMsgType(201);
                        // The alert is the fixed prefix followed by followNickname; optString
                        // yields an empty string when that field is absent.
                        chatMessage.setAlert("我关注了" + jsonObjectInner.optString("followNickname"));
                        KuqunMsgEntityForUI uiEntity = KuqunMsgBuilder.getMsgForUI(
                                GroupStatusManager.getInstance().getGroupId(),
                                201, 0L, chatMessage.toJson()
                        );
                        List<KuqunMsgEntityForUI> list = new ArrayList<>(1);
                        list.add(uiEntity);
                        fragment.addMessages(list);

                    } else {
                        // The msgtype value is written into the inner JSON and also passed as the
                        // type argument, so both carry the same number.
                        jsonObjectInner.put("msgtype", 2147483628);
                        KuqunMsgEntityForUI uiEntity = KuqunMsgBuilder.getMsgForUI(
                                GroupStatusManager.getInstance().getGroupId(),
                                2147483628, 0L, jsonObjectInner.toString()
                        );
                        List<KuqunMsgEntityForUI> list = new ArrayList<>(1);
                        list.add(uiEntity);
                        fragment.addMessages(list);

                    }
                } catch (Exception e) {
                    // Any JSON parse or put failure is printed, and that message adds nothing to
                    // the list.
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected String getLogTag() {
        return "FollowUserTipDelegate";
    }
}
