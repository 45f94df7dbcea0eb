/*
 * Builds and drains queues of little-star animation items. fillQueue either expands a count into
 * one item per unit, with at most one of them carrying the avatar, or collapses a large count into
 * a single labelled item. pollAnima then takes items off the front one at a time. One Random,
 * created on first use, serves all the picks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper

import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarAnimaData
import java.util.Queue
import java.util.Random
import java.util.concurrent.LinkedBlockingQueue

private val lazyRandom = lazy { Random() }

/**
 * 向队列填充表情动画数据：[compact]为false且数量大于10时只添加一条“xN”数据，
 * 否则逐个添加，并随机选一个位置使用头像
 */
fun fillQueue(targetQueue: Queue<LittleStarAnimaData>, count: Int, compact: Boolean, avatar: String) {
    // For example, count 25 with compact false gives one item labelled x25, and count 12000 gives
    // x9999+. With compact true every unit is added, however large the count. A count of 0 or less
    // adds nothing.
    if (compact || count <= 10) {
        // Plain items are gathered here and appended after the loop, so a chosen avatar item
        // always lands in targetQueue ahead of them.
        val queue: Queue<LittleStarAnimaData> = LinkedBlockingQueue()
        var giftFaceIndex = -1 //使用头像的位置
        // For 2..10 items the avatar slot is uniform over all positions, and a single item gets
        // the avatar half the time. Otherwise the index stays -1 and no item gets it.
        if (count in 2..10) {
            giftFaceIndex = getRandom().nextInt(count)
        } else if (count == 1) {
            giftFaceIndex = if (getRandom().nextBoolean()) {
                0
            } else {
                -1
            }
        }
        for (i in 0 until count) {
            if (giftFaceIndex == i) {
                targetQueue.add(LittleStarAnimaData(avatarLogo = avatar))
            } else {
                queue.add(LittleStarAnimaData())
            }
        }
        targetQueue.addAll(queue)
    } else {
        val giftCount = "x" + if (count in 1..9999) count else "9999+"
        // The single summary item carries the avatar half the time.
        if (getRandom().nextBoolean()) {
            targetQueue.add(LittleStarAnimaData(giftCount, avatar))
        } else {
            targetQueue.add(LittleStarAnimaData(giftCount))
        }
    }
}

/**
 * Returns null for a null or empty queue; otherwise it removes and returns the head.
 */
fun pollAnima(queue: Queue<LittleStarAnimaData>?): LittleStarAnimaData? {
    if (queue == null) return null
    val peek = queue.peek() ?: return null
    queue.poll()
    return peek
}

private fun getRandom(): Random = lazyRandom.value
