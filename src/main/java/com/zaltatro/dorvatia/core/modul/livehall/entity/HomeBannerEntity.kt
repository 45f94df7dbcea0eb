/*
 * Wraps a growable list of banner entries as a fixed-position item with priority -1 that reports
 * no fixed real position. Callers clear, append to and read the list.
 */
package com.zaltatro.dorvatia.core.modul.livehall.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.FixedPositionItem

class HomeBannerEntity : BaseEntity, FixedPositionItem {
    private val mBannerIndexEntities = ArrayList<BannerIndexEntity>(0)

    override val fixedPriority: Int
        get() = -1

    override val isFixedRealPosition: Boolean
        get() = false

    fun clear() {
        mBannerIndexEntities.clear()
    }

    /**
     * Null or empty input is ignored, and entries are appended after existing ones rather than
     * replacing them.
     */
    fun add(data: List<BannerIndexEntity>?) {
        if (!data.isNullOrEmpty()) {
            mBannerIndexEntities.addAll(data)
        }
    }

    fun isEmpty(): Boolean {
        return mBannerIndexEntities.isEmpty()
    }

    /**
     * Returns the backing list itself, so callers that change it change this entity.
     */
    val list: ArrayList<BannerIndexEntity>
        get() = mBannerIndexEntities
}
