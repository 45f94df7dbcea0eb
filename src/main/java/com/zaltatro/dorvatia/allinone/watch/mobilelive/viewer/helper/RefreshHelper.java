package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;

/**
 * Refreshes the chat list of the room it is bound to, at once or after a delay. Type 2 brings the
 * list to its last entry; type 1 does so only while the list is already at its end. A delayed
 * refresh of a type replaces a pending one of the same type; a refresh for another room than the
 * bound one, or after the activity has finished, does nothing.
 */
public class RefreshHelper {

    private static final long DEFAULT_DELAY_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ChatDelegate chatDelegate;
    private int roomId;
    private long kugouId;

    public void bind(Activity activity, ChatDelegate chatDelegate, int roomId, long kugouId) {
        reset();
        this.activity = activity;
        this.chatDelegate = chatDelegate;
        this.roomId = roomId;
        this.kugouId = kugouId;
    }

    public void refresh(int roomId, int type, boolean delayed) {
        refresh(roomId, type, delayed, DEFAULT_DELAY_MS);
    }

    public void refresh(final int roomId, final int type, boolean delayed, long delayMs) {
        Object token = Integer.valueOf(type);
        handler.removeCallbacksAndMessages(token);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                doRefresh(roomId, type);
            }
        };
        if (delayed) {
            handler.postAtTime(task, token, android.os.SystemClock.uptimeMillis() + delayMs);
        } else {
            doRefresh(roomId, type);
        }
    }

    private void doRefresh(int roomId, int type) {
        if (chatDelegate == null || roomId != this.roomId || activity == null || activity.isFinishing()) {
            return;
        }
        if (type == 2) {
            chatDelegate.scrollToBottom();
        } else {
            chatDelegate.scrollToBottomIfNeeded();
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        activity = null;
        chatDelegate = null;
        roomId = 0;
        kugouId = 0;
    }
}
