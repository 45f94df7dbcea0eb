package com.zaltatro.dorvatia.allinone.watch.mv.data;

import android.util.Pair;

import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an MV list into what the MV play screen takes (MvListCache): the video ids in play order
 * (first) and each entry's video type (second).
 */
public final class MvListConverter {

    private MvListConverter() {
    }

    /** Null for a null or empty list. */
    public static Pair<List<Long>, List<Integer>> split(List<MvVideoEntity> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<Long> videoIds = new ArrayList<>(list.size());
        List<Integer> videoTypes = new ArrayList<>(list.size());
        for (MvVideoEntity entity : list) {
            videoIds.add(entity == null ? 0L : NumberFormatter.parseLongOrZero(entity.videoId));
            videoTypes.add(entity == null ? 0 : entity.videoType);
        }
        return new Pair<>(videoIds, videoTypes);
    }
}
