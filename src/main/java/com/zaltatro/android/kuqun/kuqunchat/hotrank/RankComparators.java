/*
 * Builds the ordering used to sort list type 0 rows, highest first. Coins decide first. Rich point
 * breaks ties only when both members have positive coins, and then the later enter time comes
 * first. Pairs where either member is null or not an OnlineMember compare equal.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import com.zaltatro.android.kuqun.contribution.protocol.Member;

import java.util.Comparator;

public class RankComparators {

    public static Comparator<Member> createRankComparator() {
        // A raw Comparator returned as Comparator<Member>; compare casts both arguments to Member.
        return new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return this.compareMembers((Member) o1, (Member) o2);
            }

            public int compareMembers(Member member1, Member member2) {
                if (member1 != null && member2 != null
                        && (member1 instanceof OnlineMember && member2 instanceof OnlineMember)) {
                    OnlineMember m1 = (OnlineMember) member1;
                    OnlineMember m2 = (OnlineMember) member2;

                    if (m1.getCoins() != m2.getCoins()) {
                        return m1.getCoins() < m2.getCoins() ? 1 : -1;
                    }

                    // For example, two members with 0 coins skip the rich point and are ordered by
                    // enter time alone.
                    if (m1.getCoins() > 0 && m2.getCoins() > 0) {
                        if (m1.getRichPoint() != m2.getRichPoint()) {
                            return m1.getRichPoint() < m2.getRichPoint() ? 1 : -1;
                        }
                    }

                    if (m1.getEnterTime() != m2.getEnterTime()) {
                        return m1.getEnterTime() < m2.getEnterTime() ? 1 : -1;
                    }
                }

                return 0;
            }
        };
    }
}
