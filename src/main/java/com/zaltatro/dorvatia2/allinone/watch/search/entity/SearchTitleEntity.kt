/*
 * A title row entity; the constructor argument always replaces the default title text.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Describe：搜索结果 标题实体类
 */
class SearchTitleEntity(title:String) : BaseEntity {
    var title: String = "相关直播"
    init {
        this.title = title
    }
}
