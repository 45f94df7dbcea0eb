/*
 * Adds game paging fields to the live search result; isEmpty depends on gameList alone, ignoring
 * total and hasNext.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity

import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils

class SearchGameResult : SearchLiveResult() {
    var total = 0
    var hasNext = false
    var gameList: List<GameItemEntity>? = null
    override fun isEmpty(): Boolean {
        return CollectionUtils.isEmpty(gameList)
    }
}
