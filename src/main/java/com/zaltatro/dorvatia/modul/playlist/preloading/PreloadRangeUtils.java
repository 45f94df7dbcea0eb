package com.zaltatro.dorvatia.modul.playlist.preloading;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;

/**
 * Works out which list positions lie just beyond the visible ones, for preloading.
 */
public class PreloadRangeUtils {

    /**
     * The count positions after the last visible one (forward) or before the first visible one
     * (backward), as a start and an exclusive end; the start may be negative backward and the end
     * may pass the list's end forward, callers clamp. Gives (-1, -1) while nothing is laid out.
     * For example, with positions 4..9 visible and count 3, forward gives (10, 13) and backward
     * (1, 4).
     */
    public static Pair<Integer, Integer> getPreloadRange(LinearLayoutManager layoutManager, boolean forward, int count) {
        if (layoutManager == null || count <= 0) {
            return new Pair<>(-1, -1);
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return new Pair<>(-1, -1);
        }
        if (forward) {
            return new Pair<>(last + 1, last + 1 + count);
        }
        return new Pair<>(first - count, first);
    }
}
