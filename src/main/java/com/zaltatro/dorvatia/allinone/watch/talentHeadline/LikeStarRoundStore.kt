/*
 * Tracks which kg ids have been recorded for the latest round, storing them in SpUtils under one
 * key, and answers whether an id is recorded for a given round. recordRound reads the stored
 * value, adds the id when the round matches and otherwise starts over with the new round.
 * containsRound reads the same value and checks membership. Both methods swallow any exception, so
 * a failure means nothing gets written and the lookup returns false.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline

import android.content.Context
import android.util.Log

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils

// Only the latest round is kept, stored as "roundId/kgId1,kgId2,..."
object LikeStarRoundStore {
    /**
     * Worked example: with "r1/a" stored, calling (r1, b) writes "r1/a,b", calling (r1, a) returns
     * without writing, and calling (r2, c) replaces the value with "r2/c". An empty round id
     * writes nothing.
     */
    fun recordRound(context: Context, targetRoundId: String, targetKgId: String) {
        var kgIds = targetKgId
        try {
            if (targetRoundId.isEmpty()) return
            val rounds = SpUtils.get(context, "key_like_star_round", "")
            if (rounds is String && rounds.isNotEmpty()) {
                val arrays = rounds.split("/")
                // A stored value with no "/" falls through, so the new round overwrites it.
                if (arrays.size > 1) {
                    val roundId = arrays[0]
                    val kgId = arrays[1]
                    if (targetRoundId == roundId) {
                        if (kgId.split(",").contains(kgIds)) return

                        // "r1/" splits into an empty id list, so the new id becomes the only entry
                        // and no leading comma is written.
                        if (kgId.isNotEmpty()) {
                            kgIds = "$kgId,$kgIds"
                        }
                    }
                }
            }
            val newRounds = "$targetRoundId/$kgIds"
            Log.d("tag2", "record $newRounds")
            SpUtils.put(context, "key_like_star_round", newRounds)
        } catch (_: Exception) {
        }
    }

    /**
     * Matching is exact, per id. With "r1/a,b" stored, (r1, b) is true, (r1, c) is false and (r2,
     * a) is false.
     */
    fun containsRound(context: Context, targetRoundId: String, targetKgId: String): Boolean {
        try {
            val rounds = SpUtils.get(context, "key_like_star_round", "")
            if (rounds is String && rounds.isNotEmpty()) {
                val arrays = rounds.split("/")
                if (arrays.size > 1) {
                    val roundId = arrays[0]
                    val kgId = arrays[1]
                    if (targetRoundId == roundId) {
                        if (kgId.isEmpty())
                            return false
                        else if (kgId.split(",").contains(targetKgId))
                            return true
                    }
                }
            }
        } catch (_: Exception) {
        }
        return false
    }
}
