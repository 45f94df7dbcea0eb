/*
 * Describes one wealth privilege entry with nullable fields, mapping the prompt_img JSON key to
 * promptImg.
 */
package com.zaltatro.android.kuqun.richlevel.detail.bean

import com.google.gson.annotations.SerializedName
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class KuqunWealthPrivilegeBean(

    var id: Int?, //特权id
    var icon: String?, //特权icon
    @SerializedName("prompt_img")
    var promptImg: String?,
    var name: String?, //特权名称
    var intro: String?, //特权描述
    var enabled: Int?,

) : BaseEntity
