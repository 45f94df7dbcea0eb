package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages kept for a room before its history is loaded, so the chat can merge them with
 * the history instead of losing them. There is one slot for rooms entered by sliding
 * (getHistory) and one for the others (getHistoryAlt); each slot keeps the messages of one room
 * only, and asking for another room starts that slot anew. The lists are handed out as they are:
 * the chat takes duplicates out of them in place.
 */
public class ChatHistoryCache {

    private static volatile ChatHistoryCache instance;

    private int slideRoomId;
    private List<MobileSocketEntity> slideMessages = new ArrayList<>();
    private int roomId;
    private List<MobileSocketEntity> messages = new ArrayList<>();

    public static ChatHistoryCache getInstance() {
        if (instance == null) {
            synchronized (ChatHistoryCache.class) {
                if (instance == null) {
                    instance = new ChatHistoryCache();
                }
            }
        }
        return instance;
    }

    /** The messages kept for roomId entered by sliding. */
    public synchronized List<MobileSocketEntity> getHistory(int roomId) {
        if (slideRoomId != roomId) {
            slideRoomId = roomId;
            slideMessages = new ArrayList<>();
        }
        return slideMessages;
    }

    /** The messages kept for roomId entered any other way. */
    public synchronized List<MobileSocketEntity> getHistoryAlt(int roomId) {
        if (this.roomId != roomId) {
            this.roomId = roomId;
            messages = new ArrayList<>();
        }
        return messages;
    }
}
