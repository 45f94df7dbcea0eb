/*
 * One page of rank rows plus an Int hasNextPage flag; rankVOList may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity

class GameRankListEntity(val hasNextPage: Int, val rankVOList: ArrayList<RankVOListItemEntity>?) : BaseEntity {
}
