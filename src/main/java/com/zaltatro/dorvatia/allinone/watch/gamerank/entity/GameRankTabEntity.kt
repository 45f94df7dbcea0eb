/*
 * One rank tab: an Int id plus optional name and remark that default to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GameRankTabEntity(
    val id: Int,// 排行榜类型
    val name: String? = "",// 排行榜名称
    val rankRemark: String? = "",// 排行榜的备注
) : BaseEntity {

}
