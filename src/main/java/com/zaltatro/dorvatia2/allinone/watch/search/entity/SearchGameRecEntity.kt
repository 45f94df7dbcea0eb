/*
 * Holds a recommended game list, which may be null.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SearchGameRecEntity : BaseEntity {
    var recommendGameList: List<GameItemEntity>? = null
}
