package com.zaltatro.yusheng.allinone.adapter.contract;

/**
 * Tells the host whether the kuqun chat page is started (in the foreground).
 */
public interface ChatPageTracker {

    /** true when the chat page comes to the foreground, false when it leaves it. */
    void setChatPageStarted(boolean started);
}
