package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.im.redpoint.UnreadRedPointApi;
import com.zaltatro.dorvatia.allinone.sdk.message.event.UnreadCountEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unread red points of the message lists. The repository reports the unread total of each list
 * type whenever it counts again; a list shows its red point while that total is above zero.
 */
public class RedPointManager implements UnreadRedPointApi {

    private static final RedPointManager INSTANCE = new RedPointManager();

    /**
     * Unread total by list type (2 the message centre list, 8 the live room list).
     */
    private final Map<Integer, Integer> unreadByType = new ConcurrentHashMap<>();

    private volatile boolean hasMention;

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(int type, int count) {
        unreadByType.put(type, count);
        EventBus2.getDefault().post(new UnreadCountEvent(type, count));
    }

    /**
     * Whether the list opened from jumpSource has unread messages: jump source 2 (live room) shows
     * the type 8 list, the others the type 2 list.
     */
    public boolean hasRedPoint(int jumpSource) {
        Integer count = unreadByType.get(jumpSource == 2 ? 8 : 2);
        return count != null && count > 0;
    }

    /** Unread total of the message centre list (type 2). */
    public int getUnreadCount() {
        Integer count = unreadByType.get(2);
        return count != null ? count : 0;
    }

    /** Whether any list has unread messages. */
    public boolean hasUnread() {
        for (Integer count : unreadByType.values()) {
            if (count != null && count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a conversation carries an @-mention mark. The code that reports mentions is not
     * here yet, so this answers false until something sets it.
     */
    public boolean hasMention() {
        return hasMention;
    }
}
