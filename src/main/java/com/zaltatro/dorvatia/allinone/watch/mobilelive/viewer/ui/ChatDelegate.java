package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.chat.ChatMsgReceiver;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.chat.MessageDispatcher;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserCardInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.util.ArrayList;
import java.util.List;

/**
 * The public chat list of a live room: socket entities reach it through {@link #addEntity} (queued
 * and shown in batches by a {@link MessageDispatcher}), {@link #addTopEntity} (put at the top at
 * once) and {@link #handleEntity} (follow and other users' like messages, which go through the
 * dispatcher's follow and chat queues). The list keeps at most {@link #MAX_MESSAGES} entries.
 */
public class ChatDelegate extends ResettableMediaDelegate {
    private static final String TAG = "ChatDelegate";
    private static final int MAX_MESSAGES = 200;

    /** Whether a floating window covers the top of the chat; the fade decoration draws a top band then. */
    public boolean floatingWindowVisible;
    /** Pixels the list is shifted by, drawn as the middle fade band by the fade decoration. */
    public float scrollOffset;
    /** Pixels taken by the unread-count tip under the middle band. */
    public int unreadCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MobileSocketEntity> messages = new ArrayList<>();
    private final boolean acceptsGlobalBroadcast;
    private final MessageDispatcher dispatcher;
    /** Parses the room socket's chat cmds (501 and the others the chat shows) into this list. */
    private final ChatMsgReceiver receiver;
    private long subscribedRoom;
    private ViewerMessageAdapter adapter;
    private RecyclerView listView;
    private int chatHeight;
    private boolean folded;
    private boolean giftPanelVisible;
    private String lastChatText;
    private long lastChatSender;

    /**
     * @param acceptsGlobalBroadcast whether broadcasts meant for all rooms are shown in this chat
     */
    public ChatDelegate(Activity activity, LiveRoomHost host, LiveRoomType roomType, boolean acceptsGlobalBroadcast) {
        super(activity, host);
        this.acceptsGlobalBroadcast = acceptsGlobalBroadcast;
        this.dispatcher = new MessageDispatcher(this);
        this.receiver = new ChatMsgReceiver(this, new Gson(), roomType, false);
        if (activity != null) {
            this.adapter = new ViewerMessageAdapter(activity, messages, roomType);
            this.adapter.setNightMode(NightModeManager.getInstance().isNightMode());
            this.adapter.setActionListener(new ViewerMessageAdapter.ActionListener() {
                @Override
                public void onChatMessageClicked(long userId, long kugouId, int richLevel, String nickName, String msgExt, byte[] msgExtByteString) {
                    onUserCardClicked(new UserCardInfo(userId, kugouId, richLevel, nickName, msgExt, msgExtByteString, UserCardInfo.SENDER_NONE, false));
                }

                @Override
                public void onReceiverCardClicked(long userId, long kugouId, int richLevel, String nickName, String msgExt, byte[] msgExtByteString) {
                    onUserCardClicked(new UserCardInfo(userId, kugouId, richLevel, nickName, msgExt, msgExtByteString, UserCardInfo.SENDER_NONE, false));
                }

                /** A name tapped in the chat opens that user's card (message 700), as the room's other names do. */
                @Override
                public void onUserCardClicked(UserCardInfo info) {
                    if (info == null || info.userId <= 0 || info.kugouId <= 0) {
                        return;
                    }
                    MobileViewerEntity viewer = new MobileViewerEntity();
                    viewer.userId = info.userId;
                    viewer.kugouId = info.kugouId;
                    viewer.richLevel = info.richLevel;
                    viewer.nickName = info.nickName;
                    viewer.isSender = info.isSender;
                    viewer.isFromOther = info.isFromOther;
                    viewer.openSource = MobileViewerEntity.OpenSource.roomchat;
                    sendMessage(createMessageWithObject(700, viewer));
                }

                @Override
                public void onExternalMessageClicked(ExternalSocketMsg msg) {
                }
            });
        }
    }

    public static Message obtainEmptyMessage(int what) {
        return Delegate.createMessage(what);
    }

    /**
     * The chat list view; a RecyclerView gets a linear layout manager and the chat adapter.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (view instanceof RecyclerView) {
            listView = (RecyclerView) view;
            if (listView.getLayoutManager() == null) {
                listView.setLayoutManager(new LinearLayoutManager(activity));
            }
            listView.setAdapter(adapter);
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }


    public boolean acceptsGlobalBroadcast() {
        return acceptsGlobalBroadcast;
    }

    /**
     * True while one of the viewer's own like messages is among the last entries shown, so a
     * second one is not added.
     */
    public boolean isSelfLikeHidden() {
        if (!GlobalUser.isLoggedIn() || listView == null || !(listView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager lm = (LinearLayoutManager) listView.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        if (first < 0 || last < first || last >= messages.size()) {
            return false;
        }
        for (int i = first; i <= last; i++) {
            MobileSocketEntity entity = messages.get(i);
            if (entity instanceof LikeStarMsg) {
                LikeStarMsg.LikeStarContent content = ((LikeStarMsg) entity).getLikeStarContent();
                if (content != null && content.getKugouId() == GlobalUser.getKugouId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues an entity for the chat list.
     */
    public void addEntity(MobileSocketEntity entity) {
        if (entity != null) {
            dispatcher.enqueueMessage(entity);
        }
    }

    /**
     * Puts an entity at the top of the chat list at once.
     */
    public void addTopEntity(final MobileSocketEntity entity) {
        if (entity == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                while (messages.size() >= MAX_MESSAGES) {
                    messages.remove(0);
                }
                messages.add(0, entity);
                trimMessages();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Follow messages go to the dispatcher's follow queue, other users' likes to its chat queue;
     * chat messages are added by the parser itself.
     */
    public void handleEntity(MobileSocketEntity entity) {
        if (entity instanceof MobileFollowMsg) {
            dispatcher.enqueueFollow((MobileFollowMsg) entity);
        } else if (entity instanceof LikeStarMsg) {
            dispatcher.enqueueMessage(entity);
        }
    }

    /**
     * Remembers the last chat text and its sender.
     */
    public void onChatText(String text, long senderKugouId) {
        lastChatText = text;
        lastChatSender = senderKugouId;
    }



    /**
     * Shows a batch from the dispatcher. The batch holds the newest entry first, so it is added
     * from its end.
     */
    public void displayMessages(List<MobileSocketEntity> streams, boolean followFlag, int methodValue) {
        if (streams == null || streams.isEmpty() || isActivityUnavailable()) {
            return;
        }
        AppLog.debug(TAG, "displayMessages size=" + streams.size() + " follow=" + followFlag + " method=" + methodValue);
        for (int i = streams.size() - 1; i >= 0; i--) {
            messages.add(streams.get(i));
        }
        trimMessages();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        scrollToBottomIfNeeded();
    }

    private void trimMessages() {
        while (messages.size() > MAX_MESSAGES) {
            messages.remove(0);
        }
    }

    public void onHeightChanged(int height) {
        chatHeight = height;
        scrollToBottomIfNeeded();
    }


    public boolean isInputShow() {
        return ChatInputHelper.isInputShown();
    }

    public int getInputHeight() {
        return ChatInputHelper.getInputHeight();
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFoldedInput(boolean folded) {
        this.folded = folded;
    }

    public void setGiftPanelVisible(boolean visible) {
        this.giftPanelVisible = visible;
    }


    /**
     * The top margin of the chat list view, 0 before a view is attached.
     */
    public int getChatTopMargin() {
        View v = listView != null ? listView : view;
        if (v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin;
        }
        return 0;
    }

    public void scrollToBottom() {
        if (listView != null && !messages.isEmpty()) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Scrolls to the last entry only while the list is already at its end.
     */
    public void scrollToBottomIfNeeded() {
        if (listView == null || messages.isEmpty()) {
            return;
        }
        if (!listView.canScrollVertically(1)) {
            scrollToBottom();
        }
    }

    /**
     * The room's socket key arrives here before the socket opens: the chat subscribes to it.
     */
    @Override
    public void onTimeTick(long roomId) {
        if (subscribedRoom != roomId) {
            receiver.unsubscribeRoom(subscribedRoom);
            subscribedRoom = roomId;
            receiver.subscribeRoom(roomId);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        dispatcher.clear();
        messages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroy() {
        receiver.unsubscribeRoom(subscribedRoom);
        dispatcher.clear();
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }
}
