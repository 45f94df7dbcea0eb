package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SongOrderEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent;
import com.zaltatro.dorvatia.allinone.watch.song.protocol.SongOrderListProtocol;

import java.util.HashSet;
import java.util.Set;

/**
 * The viewer's song orders in the room: starts song and chorus orders and rewards of orders the
 * user already placed (each posted on the bus for the order panel or the reward dialog), loads the
 * user's own orders and remembers their ids, and whether the user's order tab was shown.
 */
public enum SongListManager {
    INSTANCE;

    private final Set<String> orderedIds = new HashSet<>();
    private boolean userSongOrderTabShowed;

    /**
     * Orders a song from the anchor: the order panel then asks for its price and takes the payment.
     */
    public void orderSong(Context context, int entrance, int roomId, long starKugouId, long audioId,
                          String songName, String singerName, String coverUrl, long mixSongId,
                          String hash, int songLen, boolean canChorus, boolean fromSongList,
                          boolean disableAnimation) {
        SongOrderEvent event = buildOrder(entrance, roomId, starKugouId, songName, singerName,
                mixSongId, hash, songLen);
        event.orderType = "1";
        event.chorusEnabled = canChorus;
        event.fromSongList = fromSongList;
        event.disableAnimation = disableAnimation;
        EventBus2.getDefault().post(event);
    }

    /**
     * The short form used by the sung-song list: no entrance, cover or chorus options.
     */
    public void orderSong(Context context, int roomId, long starKugouId, long audioId,
                          String songName, String singerName, long mixSongId, String hash,
                          int songLen) {
        orderSong(context, 0, roomId, starKugouId, audioId, songName, singerName, null, mixSongId,
                hash, songLen, false, false, false);
    }

    /**
     * Orders a chorus of a song with the anchor.
     */
    public void chorusSong(Context context, int entrance, int roomId, long starKugouId, long audioId,
                           String songName, String singerName, long mixSongId, String hash,
                           int songLen) {
        SongOrderEvent event = buildOrder(entrance, roomId, starKugouId, songName, singerName,
                mixSongId, hash, songLen);
        event.orderType = "2";
        event.chorusEnabled = true;
        EventBus2.getDefault().post(event);
    }

    /**
     * Adds a reward to an order the user already placed: the reward dialog takes it from the bus.
     * fromSongList tells that the order came from the anchor's song list.
     */
    public void rewardSong(int entrance, String orderId, int roomId, long starKugouId,
                           String songName, String hash, String orderType, boolean fromSongList) {
        SongPayToListenEvent event = new SongPayToListenEvent(entrance, orderId, hash, songName, "",
                roomId, starKugouId);
        if (!TextUtils.isEmpty(orderType)) {
            event.setOrderType(orderType);
        }
        EventBus2.getDefault().post(event);
    }

    /**
     * Loads the user's orders in the room, remembers their ids and posts them as a SongOrderEvent:
     * visible when there are orders, changed when the ids differ from the ones known before.
     */
    public void requestUserOrderSongs(Context context, final int roomId, int page) {
        SongOrderListProtocol.request(context, roomId, page, new ObjectCallback<SongOrderList>() {
            @Override
            public void onSuccess(SongOrderList data) {
                Set<String> ids = new HashSet<>();
                if (data != null && data.list != null) {
                    for (SongOrderEntity entity : data.list) {
                        if (entity != null && !TextUtils.isEmpty(entity.orderId)) {
                            ids.add(entity.orderId);
                        }
                    }
                }
                boolean changed;
                synchronized (orderedIds) {
                    changed = !orderedIds.equals(ids);
                    orderedIds.clear();
                    orderedIds.addAll(ids);
                }
                EventBus2.getDefault().post(new SongOrderEvent(!ids.isEmpty(), changed, data));
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Whether the order is one of the user's own loaded orders.
     */
    public boolean isOrdered(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        synchronized (orderedIds) {
            return orderedIds.contains(orderId);
        }
    }

    public boolean isUserSongOrderTabHasShowed() {
        return userSongOrderTabShowed;
    }

    public void setUserSongOrderTabShowed() {
        userSongOrderTabShowed = true;
    }

    private SongOrderEvent buildOrder(int entrance, int roomId, long starKugouId, String songName,
                                      String singerName, long mixSongId, String hash, int songLen) {
        SongOrderEvent event = new SongOrderEvent();
        event.entrance = entrance;
        event.roomId = roomId;
        event.starKugouId = starKugouId;
        event.songName = songName;
        event.singerName = singerName;
        event.mixSongId = mixSongId;
        event.songHash = hash;
        event.payExtra = songLen;
        return event;
    }
}
