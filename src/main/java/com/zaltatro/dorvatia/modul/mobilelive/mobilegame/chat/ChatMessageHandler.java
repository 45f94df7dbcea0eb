package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChatMessageHandler implements SocketListener {
    private String roomId;
    private ConcurrentLinkedQueue<MobileSocketEntity> pendingQueue = new ConcurrentLinkedQueue<>();
    private volatile boolean idle = true;

    private Handler handler;

    private Gson gson = new Gson();
    private BatchListener listener;

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if(pendingQueue != null && !pendingQueue.isEmpty()) {
                List<MobileSocketEntity> list = new ArrayList<>();
                MobileSocketEntity entity = pendingQueue.poll();
                while (entity != null) {
                    list.add(entity);
                    entity = pendingQueue.poll();
                }
                if(!list.isEmpty() && listener != null) {
                    listener.onBatch(list);
                }
                handler.postDelayed(this, 500);
            } else {
                idle = true;
            }
        }
    };

    public ChatMessageHandler(String roomid, BatchListener listener) {
        pendingQueue = new ConcurrentLinkedQueue<>();
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        this.roomId = roomid;
    }

    public void subscribe(long kugouId) {
        // register SocketListener for socket message
        SocketManager.register(kugouId, this, new int[]{});
    }

    public void cancelFlush() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onMessage(SocketMessage socketData) {
        if(socketData == null) {
            return;
        }
        switch (socketData.cmd) {
            case 501:
            {
                MobileChatMsg chatMsg = null;
                if(socketData.json != null) {
                    chatMsg = gson.fromJson(socketData.json, MobileChatMsg.class);
                } else if(socketData.payload instanceof MobileChatMsg){
                    chatMsg = (MobileChatMsg) socketData.payload;
                } else {
                    return;
                }
                if (chatMsg == null) {
                    return;
                }
                if(chatMsg.roomid.trim().equals(roomId) && !chatMsg.isPrivateChat()) {
                    enqueue(chatMsg);
                }
            }
            break;
            case 601: {
                try {
                    GiftSendMsg vcEventMsg = null;
                    if (socketData.json != null) {
                        vcEventMsg = (GiftSendMsg) JsonUtils.fromJson(socketData.json, (Type) GiftSendMsg.class);
                    } else if (socketData.payload instanceof GiftSendMsg) {
                        vcEventMsg = (GiftSendMsg) socketData.payload;
                    }
                    GiftSendMsg.Content content = vcEventMsg != null ? vcEventMsg.content : null;
                    if(content == null) {
                        return;
                    }
                    MobileSendGiftChatMsg msg = toGiftChatMsg(content);
                    if(msg.roomid.trim().equals(roomId)) {
                        enqueue(msg);
                    }
                } catch (Exception e) {
                    AppLogger.d("socket", "MobileGameChatMsgHandler", "onBackThreadReceiveMessage, fail to process event: " + socketData + "" + " exception: " + e);
                    e.printStackTrace();
                }
            }
            break;
            case 305702: {
                try {
                    ExternalSocketMsg msg = null;
                    if(socketData.json != null) {
                        msg = gson.fromJson(socketData.json, ExternalSocketMsg.class);
                    } else if (socketData.payload instanceof ExternalSocketMsg) {
                        msg = (ExternalSocketMsg) socketData.payload;
                    } else {
                        return;
                    }
                    if(msg == null) {
                        return;
                    }
                    if(msg.roomid.trim().equals(roomId)) {
                        enqueue(msg);
                    }
                } catch(Exception e) {

                }
            }
                break;
            case 305701: {
                try {
                    ExternalGiftMsg msg = null;
                    if(socketData.json != null) {
                        msg = (ExternalGiftMsg) JsonUtils.fromJson(socketData.json, (Type) ExternalGiftMsg.class);
                    } else if (socketData.payload instanceof ExternalGiftMsg) {
                        msg = (ExternalGiftMsg) socketData.payload;
                    } else {
                        return;
                    }
                    if(msg == null || msg.getContent() == null) {
                        return;
                    }
                    if(msg.roomid.trim().equals(roomId)) {
                        enqueue(msg);
                    }
                } catch(Exception e) {
                    AppLogger.d("socket", "MobileGameChatMsgHandler", "onBackThreadReceiveMessage, fail to process event: " + socketData + "" + " exception: " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    private MobileSendGiftChatMsg toGiftChatMsg(GiftSendMsg.Content content) {
        MobileSendGiftChatMsg msg = new MobileSendGiftChatMsg();
        msg.senderName = content.sendername == null ? "" : content.sendername;
        msg.receiverName = content.receivername == null ? "" : content.receivername;
        msg.giftName = content.giftname == null ? "" : content.giftname;
        msg.giftNum = content.num;
        String giftImageUrl = content.image == null ? ""  : content.image;
        String mobileGiftImageUrl = content.mobileImage == null ? "" : content.mobileImage;
        msg.giftImageUrl = !TextUtils.isEmpty(mobileGiftImageUrl) ? mobileGiftImageUrl : giftImageUrl;
        msg.roomid = String.valueOf(content.roomid);
        msg.specialType = content.specialType;
        return msg;
    }

    public void enqueue(MobileSocketEntity message) {
        if(message == null) {
            return;
        }
        if(ChatInputHelper.shouldFilter(message)) {
            return;
        }
        // drop the oldest pending message when the queue is full
        if(pendingQueue.size() == 49) {
            pendingQueue.poll();
        }
        pendingQueue.offer(message);
        if (idle) {
            idle = false;
            handler.post(flushTask);
        }
    }

    public interface BatchListener {
        void onBatch(List<MobileSocketEntity> list);
    }

}
