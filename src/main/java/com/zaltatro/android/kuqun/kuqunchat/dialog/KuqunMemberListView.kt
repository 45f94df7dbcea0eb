/*
 * Contract for a view that lists KuqunNoticeBuilder entries. It covers refresh and more-to-load
 * state, adding, clearing and releasing entries, and hooks for opening sound, play, activity and
 * game entries.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog

import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder

interface KuqunMemberListView {

    fun isEmpty(): Boolean

    fun setRefreshing(refreshing: Boolean): Boolean

    fun clearEntries()

    fun notifyChanged()

    fun hasMore(): Boolean

    fun addEntry(entry: KuqunNoticeBuilder)

    fun getEntries(): List<KuqunNoticeBuilder>

    fun release()

    fun showMoreDialog()

    fun handleItemClick(item: KuqunNoticeBuilder?)

    fun showSoundPanel()

    fun openPlayEntry(): Boolean

    fun openActivityEntry(): Boolean

    fun openGameEntry(unread: Boolean): Boolean

    fun onSoundItemAdded()

    fun getActionList(): List<KuqunNoticeBuilder>?

}
