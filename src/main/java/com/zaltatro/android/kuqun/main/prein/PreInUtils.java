/*
 * Keeps a small preference-backed cache of each room's ad code and image url, stored as a JSON
 * list of CacheRoom. loadCache reads the stored list into the in-memory rooms and copies the
 * current room's values into the request params. saveCache starts from that in-memory list, moves
 * or creates the room's entry at the front, trims the list to five and writes it back. saveCache
 * only carries over rooms that loadCache has already read, so without an earlier loadCache the
 * stored list is replaced by the one saved entry.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.main.prein.roomupdate.RoomUpdateParams;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

public class PreInUtils {

    /**
     * Only loadCache fills this list, and each call appends the stored entries again. saveCache
     * reads it but never updates it.
     */
    private final ArrayList<CacheRoom> rooms = new ArrayList<>();

    public void loadCache(RoomUpdateParams params) {
        String ownerRoomInfo = KuqunPreference.getOwnerRoomInfo();
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("torahlog PreInUtils", "获得缓存 --- ownerRoomInfo:" + ownerRoomInfo);
        try {
            if (!TextUtils.isEmpty(ownerRoomInfo)) {
                Gson gson = new Gson();
                ArrayList<CacheRoom> root = gson.fromJson(ownerRoomInfo, new TypeToken<ArrayList<CacheRoom>>() {
                }.getType());
                // If parsing throws, the catch below logs and ignores the error, and params keep
                // their values.
                rooms.addAll(root);

                if (root != null && root.size() > 0) {
                    for (int i = 0; i < root.size(); i++) {
                        CacheRoom room = root.get(i);
                        // The loop does not stop at a match, so if several entries share the room
                        // id, the last one's values end up in params.
                        if (room != null && params.getGroupId() == room.roomid) {
                            //拼接请求参数的
                            params.setAdCode(room.adcode);
                            params.setImg(room.imgurl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    public void saveCache(int roomID, RoomUpdateParams params) {
        ArrayList<CacheRoom> newList = new ArrayList<>();

        if (rooms.size() > 0) {
            newList.addAll(rooms);
        }

        // Every entry for roomID is removed, and the last one is reused below so its existing
        // image url survives when the name status is not set.
        ArrayList<CacheRoom> waitDels = new ArrayList<>();

        if (newList.size() > 0) {
            for (int i = 0; i < newList.size(); i++) {
                if (newList.get(i) != null) {
                    if (newList.get(i).roomid == roomID) {
                        waitDels.add(newList.get(i));
                    }
                }
            }
        }

        CacheRoom cacheRoom = null;

        if (waitDels.size() > 0) {
            newList.removeAll(waitDels);
            cacheRoom = waitDels.get(waitDels.size() - 1);
        }

        if (cacheRoom == null) {
            cacheRoom = new CacheRoom();
            cacheRoom.roomid = roomID;
        }

        // The image url is overwritten only when the name status is set, but the ad code is always
        // overwritten, even with null.
        if (params.isNameStatusSet()) {
            cacheRoom.imgurl = params.getImg();
        }

        cacheRoom.adcode = params.getAdCode();

        newList.add(0, cacheRoom);

        // The newest entry is at index 0, so trimming drops the oldest. For example, 5 cached
        // rooms plus a new room give 6 entries, and the last is removed.
        while (newList.size() > 5) {
            newList.remove(newList.size() - 1);
        }

        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(newList);
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("torahlog PreInUtils", "保存缓存 --- jsonStr:" + jsonStr);
            KuqunPreference.setOwnerRoomInfo(jsonStr);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

    }

    /**
     * Equality and hash use roomid alone, so two entries for one room are equal whatever their url
     * or code.
     */
    public static class CacheRoom implements BaseEntity {

        public String imgurl;

        public String adcode;

        public int roomid;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheRoom cacheRoom = (CacheRoom) o;

            return roomid == cacheRoom.roomid;
        }

        @Override
        public int hashCode() {
            return roomid;
        }

    }

}
