/*
 * Holds the private-chat settings response: one limitType plus custom texts, defaulting to an
 * empty list.
 */
package com.zaltatro.dorvatia.allinone.watch.privateChatSetting.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Desc : 私信设置请求接口返回数据
 */
data class PrivateChatSettingEntity(val limitType: Int, val customTextList: List<CustomTextEntity> = ArrayList()) : BaseEntity {

    /**
     * Each custom text has its own limitType; id and text default to empty.
     */
    data class CustomTextEntity(val id: String = "", val limitType: Int, val text: String = "") : BaseEntity

}
