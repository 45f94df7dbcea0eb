/*
 * Sorts mic stars in place by ascending mic number and leaves a null list untouched.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MicStarMicNoComparator implements Comparator<MicStarBaseInfo> {
    public static void sortByMicNo(List<MicStarBaseInfo> micStarList) {
        if (micStarList != null) {
            Collections.sort(micStarList, new MicStarMicNoComparator());
        }
    }

    @Override
    public int compare(MicStarBaseInfo lhs, MicStarBaseInfo rhs) {
        return compareMicNo(lhs, rhs);
    }

    public int compareMicNo(final MicStarBaseInfo a, final MicStarBaseInfo b) {
        // The result is negative when a sits on a lower mic; for example, 1 - 3 = -2 puts mic 1
        // first. Collections.sort keeps stars with equal mic numbers in their original order.
        return a.micNo - b.micNo;
    }
}
