package com.zaltatro.android.kuqun.kuqunchat.dialog

import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder

/**
 * A list of notice entries that can be cleared, added to, refreshed and released.
 */
interface KuqunMemberListView {

    fun isEmpty(): Boolean

    fun setRefreshing(refreshing: Boolean): Boolean

    fun clearEntries()

    fun notifyChanged()

    fun hasMore(): Boolean

    fun addEntry(entry: KuqunNoticeBuilder)

    fun getEntries(): List<KuqunNoticeBuilder>

    fun release()

}
