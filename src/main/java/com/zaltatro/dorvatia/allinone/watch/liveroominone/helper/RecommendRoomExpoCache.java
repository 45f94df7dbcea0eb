/*
 * Keeps a list of exposed recommended rooms as "pageId#roomId" strings, newest first and without
 * duplicates, and turns it into a request parameter that groups room ids by page id. Adding and
 * building both call checkGlobalVersion first; in one app runtime this empties the list whenever
 * the global user version changes. The last page id seen for source types 1, 3 and 4 is
 * remembered, so removeType1Rooms and removeType3Rooms can drop every entry of that page.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendRoomExpoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐直播间曝光缓存
 */
public class RecommendRoomExpoCache {
    public static int SOURCE_TYPE_NONE = 0;
    public static int SOURCE_TYPE_1 = 1;
    public static int SOURCE_TYPE_2 = 2;
    public static int SOURCE_TYPE_3 = 3;
    public static int SOURCE_TYPE_4 = 4;
    /** 首页列表、关注页、关注列表的曝光来源 */
    public static int HOME_LIST = 5;
    public static int SOURCE_FOLLOW = 6;
    public static int SOURCE_FOLLOW_LIST = 7;
    private String className = RecommendRoomExpoCache.class.getName();
    private List<String> expoRooms = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Caps how many list entries go into the parameter. It is read once at construction, and the
     * list itself has no cap.
     */
    private int maxRooms = 0;
    /**
     * Stays "0" until a matching entity arrives, so removeType1Rooms called before that removes
     * entries whose page id is "0".
     */
    private String pageIdType1 = "0";
    private String pageIdType3 = "0";
    private String pageIdType4 = "0";
    /**
     * Starts at 0, so the first check clears the list unless the global version is also 0.
     */
    private long lastGlobalVersion = 0;

    private static class InstanceHolder {
        static RecommendRoomExpoCache instance = new RecommendRoomExpoCache();
    }

    private RecommendRoomExpoCache() {
        maxRooms = FAConstant.getAllExpoStarListMaxCount();
    }

    public static RecommendRoomExpoCache getInstance() {
        return InstanceHolder.instance;
    }

    private void checkGlobalVersion() {
        // In any other runtime the list is never cleared by version.
        if (!AppRuntime.isKugouApp()) {
            return;
        }
        long currentVersion = GlobalUser.getGlobalVersion();
        if (currentVersion != lastGlobalVersion) {
            clearExpoRooms();
            lastGlobalVersion = currentVersion;
        }
    }


    public void addExpoRoom(RecommendRoomExpoEntity entity) {
        checkGlobalVersion();
        if (entity == null) {
            return;
        }
        // An entity missing its page id or room id is ignored completely, and the remembered page
        // ids stay the same.
        if (!TextUtils.isEmpty(entity.page_id) && !TextUtils.isEmpty(entity.room_id)) {
            if (entity.sourceType == SOURCE_TYPE_1) {
                pageIdType1 = entity.page_id;
            } else if (entity.sourceType == SOURCE_TYPE_3) {
                pageIdType3 = entity.page_id;
            } else if (entity.sourceType == SOURCE_TYPE_4) {
                pageIdType4 = entity.page_id;
            }

            String roomItem = entity.page_id + "#" + entity.room_id;
            // A duplicate keeps its old position instead of moving to the front.
            if (!expoRooms.contains(roomItem)) {
                //新的数据放在最前边,往数组放数据
                expoRooms.add(0, roomItem);
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(className, "addExpoRecommendRoom size = " + expoRooms.size());
            }
        }
    }

    /**
     * 获取曝光的直播间参数
     */
    public String buildExpoRoomParam() {
        checkGlobalVersion();
        StringBuffer builder = new StringBuffer();
        StringBuffer roomStrGroupBuilder = new StringBuffer();

        Map<String, String> map = new HashMap<String, String>();
        if (expoRooms != null && expoRooms.size() > 0) {
            // Any exception ends in returning "". For example, an entry "p1#" splits to one piece,
            // so reading roomsStr[1] throws.
            try {
                // Only the newest maxRooms entries count. With maxRooms 0, the map stays empty and
                // the result is "".
                int size = expoRooms.size() > maxRooms ? maxRooms : expoRooms.size();
                for (int i = 0; i < size; i++) {
                    if (expoRooms.get(i).contains("#")) {
                        roomStrGroupBuilder.setLength(0);
                        String[] roomsStr = expoRooms.get(i).split("#");
                        String pageId = roomsStr[0];
                        String room = roomsStr[1];
                        // Room ids of the same page are joined with commas in list order: entries
                        // p1#r2 then p1#r1 give "r2,r1".
                        if (!TextUtils.isEmpty(map.get(pageId))) {
                            roomStrGroupBuilder.append(map.get(pageId));
                            roomStrGroupBuilder.append(",");
                        }
                        roomStrGroupBuilder.append(room);
                        map.put(pageId, roomStrGroupBuilder.toString());
                    }
                }

                // Groups come out in HashMap order, not insertion order, and each group ends with
                // "#", for example "p1:r2,r1#p2:r3#".
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.append(entry.getKey());
                    builder.append(":");
                    builder.append(entry.getValue());
                    builder.append("#");
                }

                return builder.toString();
            } catch (Exception e) {
            }
        }
        return "";
    }

    public void removeType1Rooms() {
        removeRoomsByPageId(pageIdType1);
    }

    public void removeType3Rooms() {
        removeRoomsByPageId(pageIdType3);
    }

    public void removeRoomsByPageId(String pageId) {
        try {
            if (!TextUtils.isEmpty(pageId)) {
                if (expoRooms != null && expoRooms.size() > 0) {
                    // Matches are collected first and removed afterwards, because removing inside
                    // the for-each loop would throw ConcurrentModificationException.
                    List<String> removeList = new ArrayList<>();
                    for (String item : expoRooms) {
                        // Compares only the text before the first "#".
                        if (item.split("#")[0].equals(pageId)) {
                            removeList.add(item);
                        }
                    }
                    if (removeList.size() > 0) {
                        expoRooms.removeAll(removeList);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    public void clearExpoRooms() {
        if (expoRooms != null) {
            expoRooms.clear();
        }
    }
}
