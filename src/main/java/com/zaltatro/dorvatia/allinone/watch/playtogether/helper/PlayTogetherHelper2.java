package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the ids of the play square's tabs last shown, so the square can build the same tabs
 * before its config loads; the main tab host saves and restores them with its own state.
 */
public class PlayTogetherHelper2 {
    private static final String KEY_TAB_IDS = "play_together_tab_ids";
    private static final PlayTogetherHelper2 INSTANCE = new PlayTogetherHelper2();

    private final ArrayList<Integer> tabIds = new ArrayList<>();

    public static PlayTogetherHelper2 getInstance() {
        return INSTANCE;
    }

    /** Whether the play-together square is switched on (list video playback runs on it). */
    public static boolean isEnabled() {
        return FAConstant.isPlayTogetherEntranceEnabled();
    }

    public synchronized List<Integer> getTabIds() {
        return new ArrayList<>(tabIds);
    }

    public synchronized void setTabIds(List<Integer> ids) {
        tabIds.clear();
        if (ids != null) {
            tabIds.addAll(ids);
        }
    }

    public synchronized void saveState(Bundle bundle) {
        if (bundle != null && !tabIds.isEmpty()) {
            bundle.putIntegerArrayList(KEY_TAB_IDS, new ArrayList<>(tabIds));
        }
    }

    public synchronized void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        ArrayList<Integer> saved = savedState.getIntegerArrayList(KEY_TAB_IDS);
        if (saved != null) {
            setTabIds(saved);
        }
    }
}
