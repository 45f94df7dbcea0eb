package com.zaltatro.android.kuqun.kuqunchat

import android.graphics.Color
import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.dialog.ChoiceListDialog
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunMemberListView
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder
import com.zaltatro.android.kuqun.kuqunchat.event.EntryListEvent
import com.zaltatro.android.kuqun.main.web.WebLauncher
import de.greenrobot.event.EventBus

/**
 * Holds the room's server-configured action entries (the bottom menu that KuqunChatPresenter
 * fetches and posts as EntryListEvent) for the slide bar, and opens them for the fragment.
 * Entry categories (position) follow the slide bar: 1 play, 2 game, 3 free game / activity.
 */
class KuqunChatActionProvider(private val fragment: KuQunChatFragment) : KuqunMemberListView {

    private val entries = ArrayList<KuqunNoticeBuilder>()
    private var refreshing = false
    /** False when the last fetch failed; the held entries are then those of the fetch before. */
    private var lastFetchOk = true
    private var soundItemShown = false
    private var choiceDialog: ChoiceListDialog? = null

    /** Called after the entries change, e.g. to rebuild an open slide bar. */
    var changeListener: Runnable? = null

    init {
        EventBus.getDefault().register(this)
    }

    fun onEventMainThread(event: EntryListEvent) {
        setRefreshing(false)
        lastFetchOk = event.isEnabled
        if (!event.isEnabled) {
            return
        }
        clearEntries()
        event.entryInfoList?.forEach { addEntry(it) }
        notifyChanged()
    }

    override fun isEmpty(): Boolean = entries.isEmpty()

    /** Returns whether the state changed. */
    override fun setRefreshing(refreshing: Boolean): Boolean {
        val changed = this.refreshing != refreshing
        this.refreshing = refreshing
        return changed
    }

    override fun clearEntries() {
        entries.clear()
    }

    override fun notifyChanged() {
        changeListener?.run()
    }

    /** True while the last fetch succeeded, so a refresh may bring entries. */
    override fun hasMore(): Boolean = lastFetchOk

    override fun addEntry(entry: KuqunNoticeBuilder) {
        entries.add(entry)
    }

    override fun getEntries(): List<KuqunNoticeBuilder> = ArrayList(entries)

    override fun release() {
        EventBus.getDefault().unregister(this)
        choiceDialog?.dismiss()
        choiceDialog = null
        changeListener = null
        entries.clear()
    }

    /** Lists every held entry; a pick opens it. */
    override fun showMoreDialog() {
        showChoice(ArrayList(entries))
    }

    /** Opens the entry's link the way its jump type says (WebLauncher.openByType). */
    override fun handleItemClick(item: KuqunNoticeBuilder?) {
        if (item == null || TextUtils.isEmpty(item.subtitle)) {
            return
        }
        WebLauncher.openByType(fragment, item.level, item.subtitle)
    }

    /** Opens the sound entry the server configured (type 13), if any. */
    override fun showSoundPanel() {
        if (!soundItemShown) {
            return
        }
        openFirst(entries.filter { it.type == 13 })
    }

    override fun openPlayEntry(): Boolean = openFirst(byCategory(1))

    override fun openActivityEntry(): Boolean = openFirst(byCategory(3))

    /** With unread game entries all of them are listed, so the new ones are seen; else the first opens. */
    override fun openGameEntry(unread: Boolean): Boolean {
        val games = byCategory(2)
        if (unread && games.size > 1) {
            return showChoice(games)
        }
        return openFirst(games)
    }

    override fun onSoundItemAdded() {
        soundItemShown = true
    }

    override fun getActionList(): List<KuqunNoticeBuilder>? = if (entries.isEmpty()) null else entries

    private fun byCategory(category: Int): List<KuqunNoticeBuilder> = entries.filter { it.position == category }

    private fun openFirst(list: List<KuqunNoticeBuilder>): Boolean {
        val item = list.firstOrNull { !TextUtils.isEmpty(it.subtitle) } ?: return false
        handleItemClick(item)
        return true
    }

    private fun showChoice(list: List<KuqunNoticeBuilder>): Boolean {
        if (list.isEmpty()) {
            return false
        }
        val items = list.map { it.text as CharSequence }.toTypedArray()
        choiceDialog?.dismiss()
        val dialog = ChoiceListDialog(fragment.getHostContext(), items, items,
                -1, KuqunResources.ColorIds.kuqun_choice_dialog_bg, Color.parseColor("#000000"),
                Color.parseColor("#2299ED"), Color.parseColor("#14000000"))
        dialog.setOnItemClickListener { _, _, position, _ ->
            dialog.dismiss()
            handleItemClick(list[position])
        }
        choiceDialog = dialog
        dialog.show()
        return true
    }
}
