/*
 * Orders MicStar lists by tickets, most first, and among equal tickets by earlier addTime first;
 * sortByTickets sorts a list in place and skips null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MicStarTicketComparator implements Comparator {

    public static void sortByTickets(List<MicStar> starList) {
        if (starList != null) {
            Collections.sort(starList, new MicStarTicketComparator());
        }
    }

    public int compareByTickets(MicStar s1, MicStar s2) {
        // Returning 1 when s2 has more tickets puts s1 after s2, which gives descending order.
        if (s2.tickets > s1.tickets) {
            return 1;
        } else if (s2.tickets == s1.tickets) {
            return (int) (s1.addTime - s2.addTime);
        }
        return -1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTickets((MicStar) o1, (MicStar) o2);
    }

}
