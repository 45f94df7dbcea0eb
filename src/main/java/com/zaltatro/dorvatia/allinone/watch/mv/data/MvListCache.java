package com.zaltatro.dorvatia.allinone.watch.mv.data;

import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the MV list to the MV play screen (route 116851165): the opener clears and fills these
 * lists right before it starts the screen, which reads them instead of a large intent extra.
 * videoIds is the list in play order, pageFlags the optional per-list page flags, and
 * videoEntities the full entries when the opener already has them.
 */
public final class MvListCache {

    public static final List<Long> videoIds = new ArrayList<>();
    public static final List<Integer> pageFlags = new ArrayList<>();
    public static final List<MvVideoEntity> videoEntities = new ArrayList<>();

    private MvListCache() {
    }
}
