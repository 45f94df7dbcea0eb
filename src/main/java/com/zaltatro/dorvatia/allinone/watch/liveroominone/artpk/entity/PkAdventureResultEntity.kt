/*
 * Carries an adventure's gifts, results and flags; getters turn the nullable integer codes into
 * booleans.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PkAdventureResultEntity(
    val actionId: String?,
    val gifts: List<PkAdventureGift>?,
    val results: List<Result>?,
    val isLoser: Int?,
    val stage: Int?,
    val toastOnly: Int?, // 1：仅弹出Toast文案，不展示选择弹窗
    val toast: String?
    ) : BaseEntity {

    val isLoserFlag: Boolean
        get() = this.isLoser != null && this.isLoser == 1

    /**
     * A null toastOnly or any value other than 1 gives true, so only 1 hides the pick dialog.
     */
    val isShowPickDialog: Boolean
        get() = this.toastOnly == null || this.toastOnly != 1
}
