/*
 * Holds one PK stream message as an integer type and three nullable payloads, a single-user part,
 * a total score snapshot and a switch state. It implements BaseEntity, and each nested class only
 * stores the values passed to its constructor.
 */
package com.zaltatro.dorvatia.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Description 新PK流内容
 */
class SingPkStreamInfo(
    //消息类型
    var type: Int,
    var onePart: OnePart?,
    var totalScore: TotalScore?,
    var switch: Switch2?
) : BaseEntity {

    class OnePart constructor(
        val fromKugouId: Long,
        private val tagVal: Int,
        val beautyScore: Int,
        val levelTag: String
    ) {

    }

    class TotalScore constructor(
        private val selfMaster: Int,
        val fromRoomId: Int,
        val starKugouId: Long,
        val score: Int,
        val masterScore: Int,
        val competitorScore: Int,
        val time: Long
    ) {

    }

    class Switch2 constructor(
        private val isInit: Boolean,
        val starKugouId: Long,
        private val tagVal: Int
    ) {

    }

}
