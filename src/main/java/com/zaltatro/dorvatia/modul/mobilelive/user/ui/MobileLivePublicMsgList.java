package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.EnterRoomEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.SpecialFilterAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileLivePublicMsgList extends StarChatDelegate {

    private volatile boolean messageEnabled = true;
    private volatile boolean filterSpecial = true;

    public MobileLivePublicMsgList(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    public void onRoomIdChanged(long roomId) {
        super.onRoomIdChanged(roomId);
        // 注册竖屏房间消息
        SocketManager.registerSocket(roomId, this, new int[]{});
    }

    @Override
    protected MobileChatAdapter getChatAdapter() {
        if (chatAdapter == null) {
            chatAdapter = new SpecialFilterAdapter(activity, null);
            ((SpecialFilterAdapter) chatAdapter).setFilter(new SpecialFilterAdapter.SpecialFilter() {
                @Override
                public boolean accept(MobileSocketEntity entity) {
                    return filterSpecial && showDefaultUser(entity);
                }
            });
        }
        return chatAdapter;
    }

    public void updateTopContributors(List<MobileSocketEntity> entities) {
        if (chatAdapter != null) {
            if (chatAdapter.getMessages() != null) {
                chatAdapter.getMessages().clear();
                chatAdapter.notifyDataSetChanged();
            }
            if (entities != null && entities.size() > 0) {
                List<MobileSocketEntity> result = new ArrayList<>();
                for (int i = 0; i < entities.size(); i++) {
                    MobileSocketEntity entity = entities.get(i);
                    if (entity != null && (entity.cmd == 501 || entity.cmd == 305702)) {
                        result.add(entity);
                    }
                }
                if (result.size() > 0) {
                    chatAdapter.addMessages(result, false);
                }
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initChatView(View view) {
        super.initChatView(view);
        if (chatLayoutManager != null) {
            chatLayoutManager.setStackFromEnd(true);
        }
        updateChatLayout(false);
    }

    public void slideChatView(boolean on) {
        filterSpecial = on;
    }

    public void showTopFade() {
        if (filterSpecial) {
            hideTopFade();
        }
    }

    public void showBottomFade() {
        if (chatAdapter != null && chatRecyclerView != null) {
            if (chatAdapter.getItemCount() > 0) {
                chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    private boolean showDefaultUser(MobileSocketEntity entity) {
        return entity != null && (entity.cmd == 99990 || entity.cmd == 305701);
    }

    private void hideTopFade() {
        if (chatAdapter != null) {
            List<MobileSocketEntity> entities = chatAdapter.getMessages();
            if (entities != null && entities.size() > 0) {
                boolean remove = false;
                for (Iterator<MobileSocketEntity> iterator = entities.iterator(); iterator.hasNext(); ) {
                    MobileSocketEntity entity = iterator.next();
                    if (entity != null && (entity.cmd == 99990 || entity.cmd == 305701)) {
                        remove = true;
                        iterator.remove();
                    }
                }
                if (remove) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void updateChatHeight(boolean needSlide) {
        messageEnabled = needSlide;
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (messageEnabled && socketMessage != null) {
            int cmd = socketMessage.cmd;
            if (cmd == 501 || cmd == 305702 || cmd == 99990 || cmd == 305701) {
                super.onSocketMessage(socketMessage);
            }
        }
    }

    @Override
    public void addMessage(MobileSocketEntity entity) {
        if (entity != null) {
            int cmd = entity.cmd;
            if (cmd == 501 || cmd == 99990 || cmd == 305702 || cmd == 305701) {
                if (filterSpecial && showDefaultUser(entity)) {
                    return;
                }
                super.addMessage(entity);
            }
        }
    }

    @Override
    public void onEventMainThread(EnterRoomEvent event) {
        // 拦截
    }

}
