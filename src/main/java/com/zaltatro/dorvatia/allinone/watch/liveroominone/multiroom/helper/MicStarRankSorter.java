/*
 * Sorts the caller's list in place with Collections.sort, which is stable. So stars equal in both
 * tickets and micNo keep their incoming order.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.MicStarRankEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the mic stars of a talent show: most tickets first, equal tickets by mic order.
 */
public class MicStarRankSorter {
    private static final Comparator<MicStarRankEntity> BY_TICKETS = new Comparator<MicStarRankEntity>() {
        @Override
        public int compare(MicStarRankEntity a, MicStarRankEntity b) {
            if (a.tickets != b.tickets) {
                // Compares with > rather than subtraction, so large long counts cannot overflow.
                // For example, 90 against 40 gives -1, which puts 90 first.
                return a.tickets > b.tickets ? -1 : 1;
            }
            return Integer.compare(a.micNo, b.micNo);
        }
    };

    public static void sort(List<MicStarRankEntity> starList) {
        if (starList != null && starList.size() > 1) {
            Collections.sort(starList, BY_TICKETS);
        }
    }
}
