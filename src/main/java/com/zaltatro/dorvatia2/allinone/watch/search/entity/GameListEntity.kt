/*
 * Wraps the hot game list response; gameList may be null.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GameListEntity : BaseEntity {
    var gameList: List<GameItemEntity>? = null

}
