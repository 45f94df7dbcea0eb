/*
 * Holds one no-value-area broadcast notice, made of display lists, timing fields and an Int-keyed
 * text map. Its identity rests on id alone.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 无价值区的通知播报数据实体类
 */
class NotMoneyHeadlineEntity : BaseEntity {

    companion object {
        /**游龙类型，掉落礼物 */
        const val BIZ_DROPPED_GIFT = 999
    }

    var id = 0L
    var biz = 0
    var imageList: List<String>? = null //点位
    var contents: List<String>? = null //内容
    var bgColor: List<String>? = null //背景色
    var borderColor: List<String>? = null //边框色
    var textList: List<TextList>? = null  //内容
    /**
     * Nullable, unlike link, but starts as an empty string rather than null.
     */
    var template: String? = ""
    var link: String = ""

    var currentTime = 0L
    var showTime = 0L
    var expireTime = 0L

    var liveMap : MutableMap<Int, String> = HashMap()

    /**
     * Equal only for the same runtime class and the same id. Content fields are ignored, and any
     * exception yields false.
     */
    override fun equals(other: Any?): Boolean {
        try {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as NotMoneyHeadlineEntity
            return id==other.id
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Hashes id only, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

}
