/*
 * Contract for team rank rows: title, more-label, data check, and the multi-item row type.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

interface TeamRankItem : MultiItemEntity {
    fun getMoreLabel(): String
    fun getTitle(): String
    fun hasData(): Boolean

    companion object
}
