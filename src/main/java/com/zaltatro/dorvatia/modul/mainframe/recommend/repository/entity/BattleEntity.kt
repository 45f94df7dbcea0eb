/*
 * Holds battle data for the recommend list as a mutable data class: cross-battle module info,
 * comment data and a flag marking a comment refresh.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.BattleCommentDataEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.CrossbattleInfoEntity

data class BattleEntity(
    var isBattleCommentRefresh: Boolean = false,
    var moduleEntitys: CrossbattleInfoEntity? = null,
    var commentDataEntity: BattleCommentDataEntity? = null
) : BaseEntity
