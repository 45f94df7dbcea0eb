package com.zaltatro.dorvatia.allinone.common.apm.roominfo;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RoomInfoCache {
    /**
     * One entry per room id. Every read and write synchronizes on this SparseArray object.
     */
    private static SparseArray<RoomStatusEntry> cache = new SparseArray<RoomStatusEntry>();

    /**
     * Keeps one room's type, live type and tags, plus a dash-joined key rebuilt on each update.
     */
    private static class RoomStatusEntry {
        private String key = "";
        private int roomType;
        private int liveType;
        private List<Integer> roomTags;

        public void update(int roomType, int liveType, List<Integer> roomTags) {
            // With roomType 2, liveType 1 and tags [5, 7] the key is "2-1-5-7". With null or empty
            // tags it is "2-1".
            StringBuilder sb = new StringBuilder();
            sb.append(roomType);
            sb.append("-");
            sb.append(liveType);
            if (roomTags != null && roomTags.size() > 0) {
                int count = roomTags.size();
                for (int i = 0; i < count; i++) {
                    sb.append("-");
                    sb.append(roomTags.get(i));
                }
            }

            key = sb.toString();

            this.roomType = roomType;
            this.liveType = liveType;
            // The caller's list is stored itself, not a copy, and getRoomTags hands that same list
            // back.
            this.roomTags = roomTags;
        }

        public String getKey() {
            return key;
        }

        public List<Integer> getRoomTags() {
            return roomTags;
        }

        public int getRoomType() {
            return roomType;
        }

        public int getLiveType() {
            return liveType;
        }

    }

    /**
     * Always returns false.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * The rate is a percentage. For rate 25, a fresh Random's nextFloat() below 0.25 hits, so
     * about a quarter of calls return true. Rate 0 or less never hits and 100 or more always hits.
     */
    public static boolean isHitSample(float rate) {
        if (rate <= 0) {
            return false;
        } else if (rate >= 100) {
            return true;
        } else {
            if (new Random().nextFloat() < rate / 100) {
                return true;
            }

            return false;
        }
    }

    /**
     * urlencoding处理
     */
    public static String urlEncode(String str) {
        // Null and empty input both give "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        try {
            str = URLEncoder.encode(str, "utf-8");
            // URLEncoder turns spaces into "+", and this swaps them for "%20", so "a b" becomes
            // "a%20b". A literal "+" was already encoded as "%2B", so only spaces are affected.
            str = str.replace("+", "%20");
            return str;
        } catch (UnsupportedEncodingException ex) {

        }

        // Reached only if the encoding call throws, and unlike empty input this path returns null.
        return null;
    }

    /**
     * 根据当前房间取房间的类型标记
     */
    public static String getRoomTypeTag() {
        // The checks run in a fixed order: the six check first, then the five check, then
        // specialType 4 on the entered room's normal info gives "10". Everything else, including
        // no enter-room info, gives "1".
        if (LiveRoomInOneStaticCache.isTypeSixRoom()){
            return "6";
        }
        if (LiveRoomInOneStaticCache.isTypeFiveRoom()){
            return "5";
        }
        LiveRoomInOneEnterRoomInfo info = LiveRoomInOneStaticCache.getEnterRoomInfo();
        LiveRoomInOneEnterRoomInfo.NormalRoomInfo normalRoomInfo = info != null ? info.getNormalRoomInfo() : null;
        if (normalRoomInfo != null && normalRoomInfo.specialType == 4){
            return "10";
        }
        return "1";
    }

    private static int getCachedRoomType(int roomId) {
        synchronized (cache) {
            RoomStatusEntry entry = cache.get(roomId);
            if (entry == null) {
                return -1;
            } else {
                return entry.getRoomType();
            }
        }
    }

    public static int getRoomType(int roomId){
        int type = getCachedRoomType(roomId);

        // A negative result, from a cache miss or a cached negative type, triggers a provider
        // lookup. The result is stored and then re-read from the cache. If the provider returns
        // null, -1 is returned.
        if (type < 0) {
            FAStreamRoomStatus fAStreamRoomStatus = AppLifeCycleAgent.getInstance().getRoomStatusProvider().getRoomStatus(roomId);
            if (fAStreamRoomStatus != null) {
                putRoomStatusArray(roomId, fAStreamRoomStatus.roomType, fAStreamRoomStatus.liveType, fAStreamRoomStatus.roomTag);
                type = getCachedRoomType(roomId);
            }
        }

        return type;
    }

    private static int getCachedLiveType(int roomId) {
        synchronized (cache) {
            RoomStatusEntry entry = cache.get(roomId);
            if (entry == null) {
                return -1;
            } else {
                return entry.getLiveType();
            }
        }
    }

    /**
     * 根据roomId取直播类型
     */
    public static int getLiveType(int roomId){
        // Works the same way as getRoomType, but reads the live type.
        int liveType = getCachedLiveType(roomId);
        if (liveType < 0) {
            FAStreamRoomStatus fAStreamRoomStatus = AppLifeCycleAgent.getInstance().getRoomStatusProvider().getRoomStatus(roomId);
            if (fAStreamRoomStatus != null) {
                putRoomStatusArray(roomId, fAStreamRoomStatus.roomType, fAStreamRoomStatus.liveType, fAStreamRoomStatus.roomTag);
                liveType = getCachedLiveType(roomId);
            }
        }

        return liveType;
    }

    private static List<Integer> getCachedRoomTags(int roomId) {
        synchronized (cache) {
            RoomStatusEntry entry = cache.get(roomId);
            if (entry == null) {
                return null;
            } else {
                return entry.getRoomTags();
            }
        }
    }

    /**
     * 取房间的ROOM TAG
     */
    public static List<Integer> getRoomTags(int roomId) {
        List<Integer> tags = getCachedRoomTags(roomId);
        // Tags are also null for a cached room that had no tags, because putRoomStatusArray stores
        // null for an empty array. Such rooms query the provider on every call.
        if (tags == null) {
            FAStreamRoomStatus fAStreamRoomStatus = AppLifeCycleAgent.getInstance().getRoomStatusProvider().getRoomStatus(roomId);
            if (fAStreamRoomStatus != null) {
                putRoomStatusArray(roomId, fAStreamRoomStatus.roomType, fAStreamRoomStatus.liveType, fAStreamRoomStatus.roomTag);
                tags = getCachedRoomTags(roomId);
            }
        }

        return tags;
    }

    public static String getCurrentRoomKey() {
        // Reads only the cache for the current live room and never queries the provider, so an
        // uncached room gives "".
        return getCachedRoomKey(LiveRoomInOneStaticCache.getLiveRoomId());
    }

    public static String getCachedRoomKey(int roomId) {
        synchronized (cache) {
            RoomStatusEntry entry = cache.get(roomId);
            if (entry == null) {
                return "";
            } else {
                return entry.getKey();
            }
        }
    }

    /**
     * 是roomId或者文本，取Key
     */
    public static String getRoomKeyByText(String val) {
        // A non-numeric val throws out of the first parseInt into the outer catch and returns "".
        // A cached key is returned directly. Otherwise the same string is parsed again, and only a
        // positive id falls back to getRoomKey, which may query the provider.
        String key = "";
        try {
            int roomId = Integer.parseInt(val);
            key = getCachedRoomKey(roomId);
            if (!TextUtils.isEmpty(key)) {
                return key;
            }

            roomId = -1;
            try {
                roomId = Integer.parseInt(val);
            } catch (Exception e) {

            }

            if (roomId > 0) {
                key = getRoomKey(roomId);
            }
        } catch (Exception e) {

        }

        return key;
    }

    /**
     * 取得key
     */
    public static String getRoomKey(int roomId) {
        String key = getCachedRoomKey(roomId);
        if (TextUtils.isEmpty(key)) {
            FAStreamRoomStatus fAStreamRoomStatus = AppLifeCycleAgent.getInstance().getRoomStatusProvider().getRoomStatus(roomId);
            if (fAStreamRoomStatus != null) {
                putRoomStatusArray(roomId, fAStreamRoomStatus.roomType, fAStreamRoomStatus.liveType, fAStreamRoomStatus.roomTag);
                key = getCachedRoomKey(roomId);
            }
        }

        return key;
    }

    public static void putRoomStatusArray(int roomId, int roomType, int liveType, int[] roomTagArr) {
        List<Integer> roomTag = null;
        // A null or empty array leaves roomTag null, so the entry's key carries no tag parts.
        if (roomTagArr != null && roomTagArr.length > 0) {
            int size = roomTagArr.length;
            roomTag = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                roomTag.add(roomTagArr[i]);
            }
        }

        putRoomStatus(roomId, roomType, liveType, roomTag);
    }

    public static void putRoomStatus(int roomId, int roomType, int liveType, List<Integer> roomTag) {
        synchronized (cache) {
            RoomStatusEntry entry = cache.get(roomId);
            // Updates the existing entry in place, creating and inserting one only on first sight
            // of the room id.
            if (entry == null) {
                entry = new RoomStatusEntry();
                cache.put(roomId, entry);
            }

            entry.update(roomType, liveType, roomTag);
        }
    }

    public static void removeRoomStatus(int roomId) {
        synchronized (cache) {
            // Ids of zero or less are ignored.
            if (roomId > 0) {
                cache.remove(roomId);
            }
        }
    }
}
