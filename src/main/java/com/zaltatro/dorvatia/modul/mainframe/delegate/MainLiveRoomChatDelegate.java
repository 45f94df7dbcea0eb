package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.auth.AuthHeaderManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.LiveRoomInfo;
import com.zaltatro.dorvatia.modul.mainframe.ui.ChatMessageAdapter;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainLiveRoomChatRecyclerView;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页直播间聊天
 */
public class MainLiveRoomChatDelegate extends MainFrameBaseDelegate implements SocketListener {
    private String TAG = "MainLiveRoomChatDelegate";
    private MainLiveRoomChatRecyclerView chatRecyclerView;
    private ChatMessageAdapter chatAdapter;
    private RecyclerView.ItemDecoration itemDecoration;
    private boolean historyLoaded = false;
    private Gson gson;
    private Handler mainHandler;
    // 聊天信息队列
    private Queue<MobileSocketEntity> messageQueue;
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            LinkedList<MobileSocketEntity> messages = new LinkedList<>();
            synchronized (MainLiveRoomChatDelegate.class) {
                drainQueue(messages, 5);
                flushMessages(messages, true);
            }
        }
    };


    public MainLiveRoomChatDelegate(Activity context, Handler.Callback delegateCallback, LiveRoomInfo info) {
        super(context, delegateCallback, info);
        TAG += info.getPosition();
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }


    @Override
    public void bindView(View view) {
        chatRecyclerView = (MainLiveRoomChatRecyclerView) view.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
        chatRecyclerView.setHasFixedSize(true);
        chatRecyclerView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        chatRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(false);
        layoutManager.setLogTag("");
        chatRecyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatMessageAdapter(view.getContext());
        chatRecyclerView.setAdapter(chatAdapter);
        itemDecoration = new MainLiveRoomChatRecyclerView.FadeEdgeDecoration(getContext2());
        chatRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onTimeTick(long delay) {
        SocketManager.register(delay, MainLiveRoomChatDelegate.this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null) {
            return;
        }
        String roomId = dataStore.getRoomId() + "";
        switch (message.cmd) {
            case 501:
                MobileChatMsg chatMsg;
                if (message.json != null) {
                    chatMsg = gson.fromJson(message.json, MobileChatMsg.class);
                } else {
                    if (!(message.payload instanceof MobileChatMsg)) {
                        return;
                    }
                    chatMsg = (MobileChatMsg) message.payload;
                }
                if (chatMsg == null) {
                    return;
                }
                AppLog.debug(TAG, "mobilechatmsg:" + chatMsg.content.chatmsg);
                if (!chatMsg.roomid.trim().equals(roomId) || chatMsg.isPrivateChat()) {
                    return;
                }
                enqueueMessage(chatMsg);
                break;
        }
    }

    public void loadHistoryChat() {
        requestHistory((int) dataStore.getRoomId(), false);
    }

    private void requestHistory(int roomId, boolean reConnect) {
        AppLog.debug(TAG, "getHistoryChat : isUseCache == " + reConnect + " , time == " + (System.currentTimeMillis() - FALiveRoomRouter.time));
        Header[] headers = null;
        if (AuthHeaderManager.getInstance().hasAuthHeader()) {
            Header auth = AuthHeaderManager.getInstance().getAuthHeader();
            headers = new Header[]{auth};
        }

        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ROOM_HISTORY_CHAT);
        url = TextUtils.isEmpty(url) ? FAConstant.getRoomHistoryMsgUrl() : url;
        HttpClientFactory.newEncodeClient().url(url + roomId).headers(headers).requestType(4).cacheMode(reConnect ? 1 : 0).method("GET").enqueue(new ResponseCallback<byte[]>() {

            @Override
            public void onSuccess(NetResponse<byte[]> response) {
                if (response == null || response.data == null || isActivityUnavailable()) {
                    return;
                }
                historyLoaded = true;
                String responseString = new String(response.data);
                if (responseString.equals("chatHisJsonCallBack()") || responseString.length() <= 20) {
                    return;
                }
                responseString = responseString.substring(20, responseString.length() - 1);
                try {
                    JSONArray result = new JSONArray(responseString);
                    List<MobileChatMsg> chatMsgs = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        Object object = result.get(i);
                        if (object instanceof String) {
                            MobileChatMsg msg = gson.fromJson((String) object, MobileChatMsg.class);
                            chatMsgs.add(msg);
                        } else {
                            //noinspection ConstantConditions
                            JSONObject jsonObject = result.getJSONObject(i);
                            //noinspection ConstantConditions
                            MobileChatMsg msg = gson.fromJson(jsonObject.toString(), MobileChatMsg.class);
                            chatMsgs.add(msg);
                        }
                    }

                    addHistoryMessages(chatMsgs);
                    AppLog.debug(TAG, "getHistoryChat onSuccess responseString = " + responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debug(TAG, "ChatDelegate: onSuccess: error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(NetResponse<byte[]> response) {
                AppLog.debug(TAG, "getHistoryChat failure");
                historyLoaded = false;
            }
        });


    }

    private void addHistoryMessages(List<MobileChatMsg> historyMessage) {
        if (historyMessage == null || historyMessage.isEmpty()) {
            return;
        }
        for (MobileChatMsg message : historyMessage) {
            enqueueMessage(message);
        }
    }

    private void enqueueMessage(MobileSocketEntity entity) {
        if (isActivityUnavailable()) {
            return;
        }
        if (entity == null) {
            return;
        }

        synchronized (MainLiveRoomChatDelegate.class) {
            if (messageQueue == null) {
                messageQueue = new LinkedList<>();
            }
            if (messageQueue.size() == 99) {
                messageQueue.poll();
            }
            messageQueue.offer(entity);
        }


        mainHandler.post(flushRunnable);

    }

    private void flushMessages(LinkedList<MobileSocketEntity> historyMessage, boolean isScroll) {
        if (historyMessage == null || historyMessage.isEmpty()) {
            return;
        }
        if (chatAdapter != null) {
            chatAdapter.addMessages(historyMessage);
        }
        if (isScroll) {
            chatRecyclerView.scrollToPosition(0);
        }
    }

    private void drainQueue(List<MobileSocketEntity> receiver, int maxElements) {
        if (messageQueue == null || messageQueue.isEmpty()) {
            AppLog.debug("FollowMsg", "message queue is empty");
            return;
        }
        for (int i = 0; i < maxElements; ++i) {
            MobileSocketEntity entity = messageQueue.poll();
            if (entity == null) {
                break;
            }
            receiver.add(entity);
        }
        Collections.reverse(receiver);
    }


    @Override
    public void destroy() {
        super.destroy();
        if (itemDecoration != null) {
            chatRecyclerView.removeItemDecoration(itemDecoration);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(flushRunnable);
            mainHandler.removeCallbacksAndMessages(null);
        }
        synchronized (MainLiveRoomChatDelegate.class) {
            if (messageQueue != null) {
                messageQueue.clear();
            }
        }
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
        }
    }
}
