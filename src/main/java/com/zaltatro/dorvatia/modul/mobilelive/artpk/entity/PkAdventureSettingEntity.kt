/*
 * Holds a nullable adventure flag; isEnable is true only when it equals 1.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * PK冒险设置
 */
data class PkAdventureSettingEntity(
        val adventure: Int?
) : BaseEntity {

    val isEnable: Boolean
        get() = adventure == 1
}
