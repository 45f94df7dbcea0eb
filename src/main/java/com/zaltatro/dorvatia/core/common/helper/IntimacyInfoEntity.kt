/*
 * Holds one star's total intimacy and optional rise info, formats both for display, and sorts
 * entities by rise. Rise values count only while showIntimacyRaise is true and the rise entity has
 * tips and a positive amount.
 */
package com.zaltatro.dorvatia.core.common.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter

data class IntimacyInfoEntity(
    val starKugouId : Long = 0,
    val totalIntimacy: Int = 0,
    var statisticalValue: IntimacyRiseEntity? = null,// 跌宕起伏触发时的亲密度信息
    var isAnimating: Boolean = false,// 当前数据的动画是否正在播放

    var showIntimacyRaise: Boolean = true, // 是否展示跌宕起伏动画，默认显示
) : BaseEntity, Comparable<IntimacyInfoEntity> {

    /**
     * Returns null with no rise entity and an empty string when it lacks tips or amount; unlike
     * hasRiseInfo, it ignores showIntimacyRaise.
     */
    fun getRiseTips(): String? {
        val riseEntity = statisticalValue
        if (riseEntity != null){
            return if (riseEntity.hasRiseInfo()){
                "${riseEntity.tips}${NumberFormatUtils.formatIntimacy(riseEntity.intimacy.toLong())}亲密度"
            }else{
                ""
            }
        }
        return null
    }

    fun hasRiseInfo(): Boolean{
        return showIntimacyRaise && statisticalValue != null && statisticalValue?.hasRiseInfo() == true
    }

    fun getRiseIntimacy(): Int{
        // With showIntimacyRaise false this returns 0 even when the rise entity is complete, so
        // such items sort last.
        return if(showIntimacyRaise && statisticalValue != null && statisticalValue?.hasRiseInfo() == true){
            statisticalValue?.intimacy ?: 0
        }else{ 0 }
    }

    /**
     * Zero or negative totals give an empty string.
     */
    val totalIntimacyText: String
        get() {
            // 总亲密度为0，不显示
            return if(totalIntimacy > 0){
                "亲密度 ${NumberFormatter.formatCountWShort(totalIntimacy.toLong())}"
            }else ""
        }

    /**
     * Sorts in descending order of rise: if a rises 50 and b rises 10, a.compareTo(b) = 10 - 50 =
     * -40, so a comes first.
     */
    override fun compareTo(other: IntimacyInfoEntity): Int {
        // 涨亲密度值大的排前面
        return other.getRiseIntimacy() - getRiseIntimacy()
    }
}
