/*
 * Keeps only the recommendation id, page id and the star category ids nested under external_data.
 */
package com.zaltatro.dorvatia.modul.mainframe.question

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 收到的推荐json对象，只有必要的字段
 */
class RecommendJsonEntity : BaseEntity {
    private var external_data : ExternalDataEntity? = null
    var recom_id : String = ""
    var page_id : String = ""
    fun getStarCategoryIds() : List<String>? {
        // Null when external_data is absent; otherwise its list, empty by default.
        return external_data?.starCategoryIds
    }

    private class ExternalDataEntity : BaseEntity {
        var starCategoryIds : List<String> = ArrayList(0)
    }

}
