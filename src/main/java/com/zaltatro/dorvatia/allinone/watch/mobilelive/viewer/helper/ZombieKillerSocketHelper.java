package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketEntry;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SimpleSocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.game.zombiekiller.ZombieKillerGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch.SocketAgent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ZombieKillerGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;

public class ZombieKillerSocketHelper {

    public static ZombieKillerSocketHelper getInstance() {
        return ZombieKillerHolder.INSTANCE;
    }

    private static class ZombieKillerHolder {
        private static final ZombieKillerSocketHelper INSTANCE = new ZombieKillerSocketHelper();
    }

    private boolean subscribed = false;

    public void subscribe() {
        try {
            if (!subscribed && ZombieKillerHelper.isEnabled()) {
                subscribed = true;
                SocketAgent.register(socketListener, 6008003, 1001);
            }
        } catch (Exception e) {
        }
    }

    public void unsubscribe() {
        try {
            if (subscribed) {
                SocketAgent.unregister(socketListener);
                subscribed = false;
            }
        } catch (Exception e) {
        }
    }

    private SocketListener socketListener = new SimpleSocketListener() {
        @Override
        public void onReceive(SocketEntry entry) {
            if (entry == null) {
                return;
            }
            switch (entry.getCmd()) {
                case 6008003:
                    try {
                        if (entry.getData() != null && entry.getData() instanceof ZombieKillerGiftEntity) {
                            sendLocalSocket(
                                    ZombieKillerGiftChatMsg.getMsgContent((ZombieKillerGiftEntity) entry.getData()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Hands the content to the current room's chat as a local cmd 303422 message, which the chat
     * shows only for the room its roomid names. A null content sends nothing; any error drops it.
     */
    private static void sendLocalSocket(ZombieKillerGiftChatMsg.Content content) {
        if (content == null) {
            return;
        }
        try {
            int roomType = LiveRoomStateHelper.getRealRoomId();
            long roomId = LiveRoomStateHelper.getRoomId();
            ZombieKillerGiftChatMsg msg = new ZombieKillerGiftChatMsg();
            msg.cmd = 303422;
            msg.receiverid = String.valueOf(roomId);
            msg.roomid = String.valueOf(roomId);
            // Epoch seconds, not milliseconds.
            msg.time = System.currentTimeMillis() / 1000;
            msg.setContent(content);
            SocketManager.dispatchMessage(roomType, new SocketMessage(303422, JsonUtils2.toJson(msg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
