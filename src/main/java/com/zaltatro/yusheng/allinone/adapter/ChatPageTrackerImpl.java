package com.zaltatro.yusheng.allinone.adapter;

import com.zaltatro.yusheng.allinone.adapter.contract.ChatPageTracker;

/**
 * Keeps the state last reported by the chat page. One shared instance, so every caller of
 * getChatPageTracker writes the same state.
 */
public class ChatPageTrackerImpl implements ChatPageTracker {

    public static final ChatPageTrackerImpl INSTANCE = new ChatPageTrackerImpl();

    private volatile boolean chatPageStarted;

    private ChatPageTrackerImpl() {
    }

    @Override
    public void setChatPageStarted(boolean started) {
        this.chatPageStarted = started;
    }
}
