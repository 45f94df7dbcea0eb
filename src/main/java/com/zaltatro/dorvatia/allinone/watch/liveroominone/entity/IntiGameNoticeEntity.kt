/*
 * Game notice model holding default, create and current SingleNotice slots. Each slot's type code
 * decides whether it exists and whether it is a create notice, and only the -1 and 1 codes are
 * exposed from the companion.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 游戏通知
 */
class IntiGameNoticeEntity : BaseEntity {

    /**
     * Raw flag; isGray() is true only for the value 1.
     */
    private var isGray: Int = 0
    var defaultTips: SingleNotice = SingleNotice()
    var createTips: SingleNotice = SingleNotice()
    var currentTips: SingleNotice = SingleNotice()

    companion object {
        private val TYPE_DEFAULT: Int = 0
        private val TYPE_NONE: Int = -1
        private val TYPE_CREATE: Int = 1
        private var TYPE_CARD: Int = 2
        private var TYPE_TO_ASSIGN: Int = 3
        private var TYPE_FINISH_ASSIGN: Int = 4
        private var TYPE_RECRUIT: Int = 5
        private var TYPE_RANK_UPDATE: Int = 6
        val noneType: Int
            get() = TYPE_NONE
        val createType: Int
            get() = TYPE_CREATE

    }

    fun isGray(): Boolean {
        return isGray == 1
    }

    class SingleNotice : BaseEntity {

        var assistantPic: String = "" // 助理头像
        /**
         * Starts at -1, so a new notice reports isExist() as false until a type is set.
         */
        var type: Int = noneType // 通知类型
        var starPics: List<String>? = ArrayList() // 头像集合
        var title: String = ""
        var subTitle: String = ""
        var time: Long = 0 // 通知时间
        var isDefaultTips = false// 是否是兜底文案

        fun isExist(): Boolean {
            return type != noneType
        }

        /**
         * For example, type 1 makes both checks true, while type 0 exists but is not a create
         * notice.
         */
        fun isCreateTips(): Boolean {
            return type == createType
        }

        override fun toString(): String {
            return "SingleNotice(assistantPic='$assistantPic', type=$type, starPics=$starPics, title='$title', subTitle='$subTitle', time=$time, isDefaultTips=$isDefaultTips)"
        }
    }
}
