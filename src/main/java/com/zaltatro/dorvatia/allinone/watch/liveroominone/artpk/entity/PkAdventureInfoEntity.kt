/*
 * Carries the adventure state and its nested result, and maps the nullable integer codes to
 * booleans.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PkAdventureInfoEntity(
    val adventure: Int?, // 是否可以PK机会:1是
    val stage: Int?, // 阶段，3是历险中
    val data: PkAdventureResultEntity?,
    var showRedpoint: Boolean? = false, // 是否展示历险红点提示
) : BaseEntity {

    /**
     * A null adventure or any value other than 1 gives false.
     */
    val isEnable: Boolean
        get() = this.adventure != null && this.adventure == 1

    /**
     * True only when stage is 3; a null stage gives false.
     */
    val isAdventuring: Boolean
        get() = this.stage != null && this.stage == 3
}
