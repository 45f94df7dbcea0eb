package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatAdapter extends RecyclerView.Adapter{
    private static final int MOBILE_GAME_SIMPLE_CHAT_MSG = 0;
    private static final int MOBILE_GAME_SIMPLE_GIFT_MSG = 1;
    private static final int SIMPLE_SOCKET_MSG = 2;
    private static final int EXTERNAL_GIFT_MSG = 3;

    private List<MobileSocketEntity> messages = new CopyOnWriteArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case MOBILE_GAME_SIMPLE_CHAT_MSG:
                return ChatMsgViewHolder.create(parent);
            case MOBILE_GAME_SIMPLE_GIFT_MSG:
                return GiftChatViewHolder.create(parent);
            case SIMPLE_SOCKET_MSG:
                return ChatMsgViewHolder.create(parent);
            case EXTERNAL_GIFT_MSG:
                return GiftChatViewHolder.create(parent);
        }
        return ChatMsgViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position >= messages.size()) {
            return;
        }
        MobileSocketEntity entity = messages.get(position);
        if(entity == null) {
            return;
        }
        int type = getItemViewType(position);
        switch (type) {
            case MOBILE_GAME_SIMPLE_CHAT_MSG:
                if(entity instanceof MobileChatMsg) {
                    ((ChatMsgViewHolder) holder).bindChatMsg((MobileChatMsg) entity);
                }
                break;
            case MOBILE_GAME_SIMPLE_GIFT_MSG:
                if(entity instanceof MobileSendGiftChatMsg) {
                    ((GiftChatViewHolder)holder).bindGift((MobileSendGiftChatMsg) entity);
                }
                break;
            case SIMPLE_SOCKET_MSG:
                if(entity instanceof ExternalSocketMsg) {
                    ((ChatMsgViewHolder) holder).bindSocketMsg((ExternalSocketMsg) entity);
                }
                break;
            case EXTERNAL_GIFT_MSG:
                if(entity instanceof ExternalGiftMsg) {
                    ((GiftChatViewHolder) holder).bindExternalGift((ExternalGiftMsg) entity);
                }
                break;
            default:
                if(entity instanceof MobileChatMsg) {
                    ((ChatMsgViewHolder) holder).bindChatMsg((MobileChatMsg) entity);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MobileSocketEntity entity = messages.get(position);
        if(entity instanceof  MobileChatMsg) {
            return MOBILE_GAME_SIMPLE_CHAT_MSG;
        }
        if(entity instanceof MobileSendGiftChatMsg)  {
            return MOBILE_GAME_SIMPLE_GIFT_MSG;
        }
        if(entity instanceof ExternalSocketMsg)  {
            return SIMPLE_SOCKET_MSG;
        }
        if(entity instanceof ExternalGiftMsg)  {
            return EXTERNAL_GIFT_MSG;
        }
        return super.getItemViewType(position);
    }

    public void appendMessages(List<MobileSocketEntity> list) {
        if(list == null || list.isEmpty()) {
            return;
        }

        trimOldMessages(list.size());
        int start = messages.size();
        messages.addAll(start, list);
        notifyItemRangeInserted(start, list.size());
    }

    // keeps at most 50 messages after the new ones are added
    private void trimOldMessages(int count) {
        int trimCount = messages.size() + count - 50;
        if(trimCount > 0) {
            List<MobileSocketEntity> objects = new ArrayList<>(messages.subList(0, trimCount));
            messages.removeAll(objects);
            notifyItemRangeRemoved(0, trimCount);
        }
    }
}
