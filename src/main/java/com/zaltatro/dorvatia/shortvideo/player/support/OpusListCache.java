/*
 * Holds one static list of works shared by every caller; getOpusList hands back that same list, so
 * one caller's changes show everywhere.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import com.zaltatro.dorvatia.entity.OpusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频作品列表缓存
 */
public class OpusListCache {

    private static List<OpusInfo> opusList = new ArrayList<>();

    /**
     * Null or empty input is ignored and keeps the old entries; only clearOpusList empties the
     * list.
     */
    public static void setOpusList(List opusList) {
        if (opusList != null && opusList.size() > 0) {
            OpusListCache.opusList.clear();
            OpusListCache.opusList.addAll(opusList);
        }
    }

    public static List getOpusList() {
        return opusList;
    }

    public static void clearOpusList() {
        opusList.clear();
    }
}
