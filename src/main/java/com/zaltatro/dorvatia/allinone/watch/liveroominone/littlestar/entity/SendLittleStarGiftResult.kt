package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.utils.JsonUtils

/**
 * @Description: 赠送小星球返回的数据
 * @Address: com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.SendLittleStarGiftResult
 **/
class SendLittleStarGiftResult(
    val orderId: Long?,
    val giftNum: Int?,
    val sendNum: Int?,
) : BaseEntity{
    /**
     * Renders as JSON via JsonUtils (Gson); every field is nullable, so callers must handle missing
     * values.
     */
    override fun toString(): String {
        return JsonUtils.toJson(this)
    }
}
