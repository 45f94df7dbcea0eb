package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.sdk.im.redpoint.UnreadRedPointApi;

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

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(int type, int count) {
        unreadByType.put(type, count);
    }

    /**
     * Whether the list opened from jumpSource has unread messages: jump source 2 (live room) shows
     * the type 8 list, the others the type 2 list.
     */
    public boolean hasRedPoint(int jumpSource) {
        Integer count = unreadByType.get(jumpSource == 2 ? 8 : 2);
        return count != null && count > 0;
    }
}
