/*
 * One game entry in the settings list: its key, title, description, icon and whether it is open.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gamesetting

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class GamesSettingEntity(
    var key: String,
    var title: String,
    var desc: String,
    var icon: String,
    var opening: Boolean
) : BaseEntity
