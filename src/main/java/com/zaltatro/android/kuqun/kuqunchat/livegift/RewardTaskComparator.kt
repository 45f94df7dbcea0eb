/*
 * Orders reward tasks by ascending taskId; a null on either side compares as equal.
 */
package com.zaltatro.android.kuqun.kuqunchat.livegift

import com.zaltatro.android.kuqun.kuqunchat.listengift.ListenRewardResult.Reward

class RewardTaskComparator : Comparator<Reward> {
    override fun compare(first: Reward?, second: Reward?): Int {
        if (first == null || second == null) {
            return 0
        }
        // Example: ids 3 and 7 give -4, so task 3 sorts first.
        return first.taskId - second.taskId
    }

}
