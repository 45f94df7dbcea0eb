/*
 * Keeps an in-memory list of recommended rooms that were shown, as pageId#roomId keys with the
 * newest first, and builds from it a string grouped by page. Adding and building both first
 * compare the login id from YSFacade.refresh() with the stored one and empty the list when it
 * changed, in the two app runtimes that check covers. The page id of the latest index, type-three
 * and type-four entity is remembered, and clearIndexExpoRoom uses the index one to drop that
 * page's records. One shared instance is reached through getInstance().
 */
package com.zaltatro.android.kuqun.roomexpo;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 推荐房间的曝光记录，按当前登录用户缓存曝光过的房间
 */
public class ExpoRecommendRoomManager {

    /**
     * Only TYPE_INDEX, TYPE_THREE and TYPE_FOUR make addExpoRecommendRoom remember the entity's
     * page id; TYPE_NONE and TYPE_TWO only add the record.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_INDEX = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;

    private String logTag = ExpoRecommendRoomManager.class.getName();
    /**
     * A key already present is neither added again nor moved to the front, and the list is not
     * trimmed on add; only the first maxRecords entries are read when the string is built.
     */
    private ArrayList<String> expoRecords = new ArrayList<>();//保存 pageId#roomId 记录，最新的在前
    private int maxRecords = 0;
    private String indexPageId = "0";
    private String typeThreePageId = "0";
    private String typeFourPageId = "0";

    private long loginUserId = 0;//当前正在登录用户的ID

    /**
     * The holder class delays creating the instance until getInstance() first runs, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static ExpoRecommendRoomManager INSTANCE = new ExpoRecommendRoomManager();
    }

    private ExpoRecommendRoomManager() {
        maxRecords = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.expoRoomMaxCount, 60);
    }

    public static ExpoRecommendRoomManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 检测登录用户是否一致
     */
    private void checkLoginUserChanged() {
        // Outside these two app runtimes the id is never compared, so records stay across logins.
        if ((AppRuntime.isKugouApp() || AppRuntime.isYushengApp())) {
            long currentLoginUserId = YSFacade.refresh();
            if (currentLoginUserId != loginUserId) {
                //与上次正在登录的用户不一致，需要将缓存的数据清空
                clearAll();
                loginUserId = currentLoginUserId;
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(logTag, "登录用户发生变化，清空全部记录");
                }
            }
        }
    }

    /**
     * 添加缓存的房间ID
     */
    public void addExpoRecommendRoom(YSRecommendRoomExpoEntity entity) {
        //校验当前登录用户
        checkLoginUserChanged();

        String tempKey;
        if (entity == null)
            return;

        //过滤非法的房间信息
        if (TextUtils.isEmpty(entity.page_id) || TextUtils.isEmpty(entity.room_id))
            return;

        if (entity.sourceType == TYPE_INDEX) {
            indexPageId = entity.page_id;
        } else if (entity.sourceType == TYPE_THREE) {
            typeThreePageId = entity.page_id;
        } else if (entity.sourceType == TYPE_FOUR) {
            typeFourPageId = entity.page_id;
        }

        tempKey = entity.page_id + "#" + entity.room_id;

        if (!expoRecords.contains(tempKey)) {
            expoRecords.add(0, tempKey);
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(logTag, "addExpoRecommendRoom size=" + expoRecords.size() + "  entity=" + entity);
        }
    }

    /**
     * 获取推荐页的曝光房间数据
     */
    public String getExpoStarListString() {
        //返回数据之前，如果登录用户不一致，需要把之前的数据清空
        checkLoginUserChanged();

        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer roomIdBuffer = new StringBuffer();
        String tempKey;
        String tempPageId;
        Map<String, String> hashMap = new HashMap<>();

        if (expoRecords != null && expoRecords.size() > 0) {
            try {
                //最多只取前maxRecords条数据
                int count = (expoRecords.size() > maxRecords ? maxRecords : expoRecords.size());
                // A maxRecords of zero or less gives a count of zero or less, so the loop is
                // skipped and the result is an empty string.
                for (int i = 0; i < count; i++) {
                    if (expoRecords.get(i).contains("#")) {
                        roomIdBuffer.setLength(0);
                        // Records become page:rooms groups joined by '#', with each page's rooms
                        // in newest-first order; for example, [p2#r5, p1#r3, p1#r1] gives
                        // p2:r5#p1:r3,r1# with a trailing '#', and the page order follows HashMap
                        // iteration, which is unspecified.
                        String[] keys = expoRecords.get(i).split("#");
                        tempPageId = keys[0];
                        String roomId = keys[1];
                        if (!TextUtils.isEmpty(hashMap.get(tempPageId))) {
                            roomIdBuffer.append(hashMap.get(tempPageId));
                            roomIdBuffer.append(",");
                        }
                        roomIdBuffer.append(roomId);
                        hashMap.put(tempPageId, roomIdBuffer.toString());
                    }
                }
                Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    stringBuffer.append(entry.getKey()).append(":").append(entry.getValue()).append("#");
                }
                tempKey = stringBuffer.toString();
            } catch (Exception e) {
                // Any exception, such as a key whose split yields only one part, makes the whole
                // result empty instead of partial.
                tempKey = "";
            }
        } else {
            tempKey = "";
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(logTag, "getExpoStarListString=" + tempKey);
        }
        return tempKey;
    }

    /**
     * 删除首页曝光过的房间ID
     */
    public void clearIndexExpoRoom() {
        // Uses the page id of the last TYPE_INDEX entity; before any such entity it is "0", so
        // records with page id 0 are removed.
        removeByPageId(indexPageId);

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(logTag, "clearIndexExpoRecommendRoom, indexPageId=" + indexPageId);
        }
    }

    /**
     * 删除指定pageId的数据
     */
    public void removeByPageId(String pageId) {
        try {
            if (!TextUtils.isEmpty(pageId) && expoRecords != null && expoRecords.size() > 0) {
                String[] keys;
                // Matches are collected first and removed after the loop, because removing inside
                // the for-each would throw ConcurrentModificationException.
                ArrayList<String> tempRemoveIds = new ArrayList<>();
                for (String key : expoRecords) {
                    keys = key.split("#");
                    if (keys[0].equals(pageId)) {
                        tempRemoveIds.add(key);
                    }
                }
                if (tempRemoveIds.size() > 0) {
                    expoRecords.removeAll(tempRemoveIds);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 清除所有的数据
     */
    public void clearAll() {
        if (expoRecords != null) {
            expoRecords.clear();
        }
    }
}
