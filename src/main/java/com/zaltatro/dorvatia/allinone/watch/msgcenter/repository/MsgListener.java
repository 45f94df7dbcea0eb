/*
 * Callback contract for message-center consumers; ChatMessageHandler delivers to each listener,
 * through onListUpdated, the item list whose map key equals its getType().
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.repository;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

import java.util.List;

public interface MsgListener {

    void onCountUpdated(long type, int count);

    void onPairUpdated(long type, long count);

    void onListUpdated(List<BaseMsgCenterItem> items);

    boolean isFollowing();

    long getLastTime();

    void clear();

    void refresh();

    int getType();

    boolean isClosed();

}
