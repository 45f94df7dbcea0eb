/*
 * Holds a list of ScoreRule entries, each with min and max bounds and a level label.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongScoreConfig : BaseEntity {
    /**
     * Starts as an empty list but may still be set to null.
     */
    var scoreRule: List<ScoreRule>? = ArrayList<ScoreRule>()
    class ScoreRule constructor(var min: Int, var max: Int, var level: String?) : BaseEntity
}
