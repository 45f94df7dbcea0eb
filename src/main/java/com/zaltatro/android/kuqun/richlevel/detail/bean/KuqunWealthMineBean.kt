/*
 * Pairs a user's wealth level and timestamp with the nested upgrade detail, mapping snake_case
 * JSON keys through SerializedName.
 */
package com.zaltatro.android.kuqun.richlevel.detail.bean

import com.google.gson.annotations.SerializedName
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class KuqunWealthMineBean(

    @SerializedName("wealth_level")
    var wealthLevel: Int?,
    var timestamp: Long?,
    @SerializedName("details")
    var details: KuqunWealthDetailBean,

    ) : BaseEntity
