/*
 * Orders pairs by combined score, highest first.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat

/**
 * @Description: 按分数从大到小排序（降序）
 */
class PairSumComparator : Comparator<Pair<HeartPairInfo, HeartPairInfo>?> {
    override fun compare(
        o1: Pair<HeartPairInfo, HeartPairInfo>?,
        o2: Pair<HeartPairInfo, HeartPairInfo>?,
    ): Int {
        return compareSum(o1, o2)
    }

    /**
     * 比较两个 Pair 的 sum，从大到小排列（降序）
     */
    fun compareSum(p1: Pair<HeartPairInfo, HeartPairInfo>?, p2: Pair<HeartPairInfo, HeartPairInfo>?): Int {
        // A null on either side counts as equal.
        if (p1 == null || p2 == null) return 0
        val sum1 = p1.first.score + p1.second.score
        val sum2 = p2.first.score + p2.second.score

        // With sums 30 and 50 the result is 20, so the second pair sorts first.
        return sum2 - sum1 // 降序排列
    }
}
