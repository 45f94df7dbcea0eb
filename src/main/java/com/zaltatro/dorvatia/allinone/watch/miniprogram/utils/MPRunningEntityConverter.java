/*
 * Turns running mini-program entities into lighter summaries and id lists, and flattens a keyed
 * map of entities back into a list. toSimpleInfoMap builds on toSimpleInfo and keys each summary
 * by its mini-app id. Null or empty lists give empty results, and null elements are skipped.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSimpleInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MPRunningEntityConverter {
    public static MPSimpleInfoEntity toSimpleInfo(MPRunningEntity entity) {
        // Reads the entity and getSdkInfo() without null checks, so both must be non-null.
        MPSimpleInfoEntity simpleInfo = new MPSimpleInfoEntity(entity.miniAppId, entity.appName, entity.logo, entity.getLayoutType(), entity.getLayout(), entity.entranceTypes, entity.selfStart, entity.isStar());
        simpleInfo.minVersion = entity.getSdkInfo().minVersion;
        simpleInfo.versionNotSupportHints = entity.getSdkInfo().errorMsg;
        simpleInfo.appMode = entity.appMode;
        simpleInfo.canPreShow = entity.videoLoadStatus;
        return simpleInfo;
    }

    public static HashMap<String, MPSimpleInfoEntity> toSimpleInfoMap(List<MPRunningEntity> list) {
        HashMap<String, MPSimpleInfoEntity> hashMap = new HashMap<>();
        if (CollectionUtils.isEmpty(list)) {
            return hashMap;
        }
        for (MPRunningEntity entity : list) {
            if (entity != null) {
                // If two entities share a miniAppId, the later one replaces the earlier one.
                hashMap.put(entity.miniAppId, toSimpleInfo(entity));
            }
        }
        return hashMap;
    }

    public static List<String> getAppIds(List<MPRunningEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            // Collections.emptyList() cannot be modified, unlike the ArrayList returned for
            // non-empty input.
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList(list.size());
        for (MPRunningEntity entity : list) {
            if (entity != null) {
                arrayList.add(entity.miniAppId);
            }
        }
        return arrayList;
    }

    public static List<MPRunningEntity> toEntityList(Map<String, MPRunningEntity> linkedHashMap, boolean reversed) {
        ArrayList arrayList = new ArrayList(linkedHashMap.size());
        for (Map.Entry<String, MPRunningEntity> entry : linkedHashMap.entrySet()) {
            if (reversed) {
                // Inserting at index 0 reverses the iteration order: entries A, B, C give [C, B,
                // A]. Each insert shifts the whole list. The order only means something for a map
                // with defined iteration, such as a LinkedHashMap.
                arrayList.add(0, entry.getValue());
            } else {
                arrayList.add(entry.getValue());
            }
        }
        return arrayList;
    }
}
