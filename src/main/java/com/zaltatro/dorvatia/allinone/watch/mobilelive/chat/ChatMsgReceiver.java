package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomMessageParser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.CommonChatFilterKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.NewUserInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomSocketHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import org.json.JSONObject;

import java.util.List;

/**
 * socket接收
 */
public class ChatMsgReceiver implements SocketListener {

    private final LiveRoomMessageParser liveRoomAgent = new LiveRoomMessageParser();

    private ChatMsgParser holder;

    private boolean isAnchor;

    public ChatMsgReceiver(ChatDelegate ui, Gson gson, LiveRoomType liveRoomType, boolean isAnchor) {
        holder = new ChatMsgParser(ui, gson, liveRoomType);
        this.isAnchor = isAnchor;
    }

    /**
     * 订阅聊天信息
     */
    public void subscribeRoom(long kugouId) {
        SocketManager.register(kugouId, ChatMsgReceiver.this,
                new int[]{});
    }

    /**
     * 取消订阅聊天信息
     */
    public void unsubscribeRoom(long kugouId) {
        SocketManager.unregister(kugouId, ChatMsgReceiver.this);
    }


    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null) return;

        if (isAnchor && MobileLiveStaticCache.isAnchorSocketBlocked()){
            return;
        }else if (!isAnchor && LiveRoomInOneStaticCache.isViewerSocketBlocked()){
            return;
        }

        if(LiveRoomInOneStaticCache.isPartyRoom() && !PartyRoomSocketHelper.shouldHandle(message)){
            return;
        }

        AppLog.debug("ChatMsgReceiver", "直播间收到socket：" + message.toString());
        if (isFiltered(message)) {
            return;
        }
        if (holder != null) {
            holder.dispatchSocketMessage(isAnchor, message);
        }
    }

    /**
     * 是否过滤消息
     *
     * @return 是否过滤该消息
     */
    private boolean isFiltered(SocketMessage message) {
        NewUserInfo userInfo = LiveRoomInOneStaticCache.getNewUserInfo();
        if (userInfo != null && userInfo.getNewStat() == 1) {
            List<CommonChatFilterKey> filters = userInfo.getCommonChatFilterKeyList();
            for (CommonChatFilterKey filter : filters) {
                if (filter != null && filter.getCmd() == message.cmd) {
                    String filterKey = filter.getFilterKey();
                    if (TextUtils.isEmpty(filterKey)) {
                        return true;
                    }
                    try {
                        JSONObject json = null;
                        if (!TextUtils.isEmpty(message.body)) {
                            JSONObject jsonObject = new JSONObject(message.body);
                            json = jsonObject.optJSONObject("content");
                        }
                        if (json == null && message.payload != null) {
                            json = liveRoomAgent.parse(message.cmd, message.payload);
                        }
                        if (json != null) {
                            String userKey = json.optString(filterKey);
                            String filterValue = filter.getFilterValue();
                            if (!TextUtils.isEmpty(userKey) && TextUtils.equals(userKey, filterValue)) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return false;
    }

}
