/*
 * Keeps the entry-function items for a chat screen and decides whether a new list really differs
 * from the stored one. It then routes a tapped or due entry to one of three places: a web page, a
 * web-dialog event posted on EventBus, or a ChatLauncher created on first use. updateEntries
 * writes the shared list; computeNextTriggerTime, checkTurntable and triggerTimedEntries compare
 * each entry's priority against a caller-supplied now value. The list, mode, turntable flag and
 * launcher persist across calls, and clear resets all of them except the launcher. Entries tagged
 * with a game name pass group-status checks before a dialog opens, and all other entries go to the
 * launcher.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper

import android.text.TextUtils
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunchat.ChatLauncher
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager
import com.zaltatro.android.kuqun.kuqunchat.entities.EntryFunctionInfo
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessManager
import com.zaltatro.android.kuqun.kuqunchat.model.IdText
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import de.greenrobot.event.EventBus
import java.util.Collections
import kotlin.jvm.JvmStatic

class EntryFunctionHelper {
    /**
     * Wrapped with Collections.synchronizedList, so single calls such as add, clear and get are
     * synchronized. getEntries hands out this same live list, not a copy.
     */
    private val entries: MutableList<EntryFunctionInfo> = Collections.synchronizedList(ArrayList())
    /**
     * Holds the mode from the last updateEntries call and returns to 0 after clear.
     */
    private var currentMode: Int = 0
    /**
     * Once set, checkTurntable returns at once until clear resets it, so the turntable stat event
     * is sent at most once per clear.
     */
    private var turntableShown: Boolean = false
    private var chatLauncher: ChatLauncher? = null
    /**
     * Holds the smallest priority strictly above the last now given to computeNextTriggerTime; 0
     * means no such entry.
     */
    var nextTriggerTime: Int = 0
        private set

    fun getEntries(): MutableList<EntryFunctionInfo> = entries

    fun getMode(): Int = currentMode

    fun hasEntries(): Boolean = entries.isNotEmpty()

    fun clear() {
        currentMode = 0
        turntableShown = false
        entries.clear()
    }

    // Returns true when the stored entries were changed
    fun updateEntries(newEntries: List<EntryFunctionInfo>?, mode: Int): Boolean {
        val modeChanged = currentMode != mode
        currentMode = mode
        val hadEntries = entries.isNotEmpty()
        // Null or empty input empties the list, and the result is true only if there was something
        // to remove.
        if (newEntries == null || newEntries.isEmpty()) {
            entries.clear()
            return hadEntries
        }
        if (!hadEntries) {
            entries.addAll(newEntries)
            return true
        }
        val oldSize = entries.size
        val newSize = newEntries.size
        // A different size or mode forces a full replace without comparing elements.
        if (oldSize != newSize || modeChanged) {
            entries.clear()
            entries.addAll(newEntries)
            return true
        }
        var changed = false
        // With the same size and mode, only type and priority are compared by index. For example,
        // an entry whose subtitle alone changed gives false, and the old objects stay stored.
        for (i in 0 until oldSize) {
            if (entries[i].type != newEntries[i].type || entries[i].priority != newEntries[i].priority) {
                changed = true
                break
            }
        }
        if (changed) {
            entries.clear()
            entries.addAll(newEntries)
            return true
        }
        return false
    }

    /**
     * Looks for an entry tagged turntable whose priority is at least now; when isTimed is true,
     * that entry must also have count 1. The first match sets turntableShown and sends
     * statEvent17103.
     */
    fun checkTurntable(newEntries: List<EntryFunctionInfo>?, isTimed: Boolean, now: Int) {
        if (turntableShown) return
        if (newEntries == null || newEntries.isEmpty()) return
        for (task in newEntries) {
            if (!task.tag.isNullOrEmpty() && "turntable" == task.tag) {
                if (task.priority >= now && !(isTimed && task.count != 1)) {
                    turntableShown = true
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent17103)
                    return
                }
            }
        }
    }

    /**
     * Example: with now=100 and priorities 90, 150 and 120, the result is 120. Priorities at or
     * below now are ignored, and 0 serves as the unset marker while scanning.
     */
    fun computeNextTriggerTime(now: Int) {
        nextTriggerTime = 0
        if (entries.isEmpty()) return
        for (entry in entries) {
            if (entry.priority > now) {
                if (nextTriggerTime == 0 || nextTriggerTime > entry.priority) {
                    nextTriggerTime = entry.priority
                }
            }
        }
    }

    /**
     * Does nothing without network or when the helper holds no entries, even though the tapped
     * entry arrives separately. Level 1 goes through openEntry with location 7, level 2 opens the
     * subtitle as a web page with an empty title, level 3 posts a web-dialog event with display
     * set to 1, and other levels are ignored.
     */
    fun handleEntryClick(delegateFragment: DelegateFragment, entryInfo: EntryFunctionInfo) {
        val context = delegateFragment.getHostContext()
        if (!NetworkUtils.isNetworkAvailableWithContext(context) || entries.isEmpty()) {
            return
        }
        when (entryInfo.level) {
            1 -> openEntry(delegateFragment, entryInfo, 7)
            2 -> {
                if (entryInfo.subtitle.isNullOrEmpty()) return
                KuqunNavigationUtils.openWebPageWithTitle("", entryInfo.subtitle)
            }
            3 -> {
                if (entryInfo.subtitle.isNullOrEmpty()) return
                var params = WebDialogParams.parseParamsByUrl(entryInfo.subtitle, false)
                params.display = 1
                EventBus.getDefault().post(GetCommonWebUrlEvent(entryInfo.subtitle, params))
            }
            else -> {}
        }
    }

    /**
     * Considers only type 15 entries, and skips those whose count is not 1 when isTimed is true.
     * The first remaining entry with priority above now ends the whole loop: with priorities 50,
     * 200, 80 and now=100, only the first entry opens.
     */
    fun triggerTimedEntries(delegateFragment: DelegateFragment, isTimed: Boolean, now: Int) {
        if (entries.isEmpty()) return
        for (entry in entries) {
            if (entry.type != 15) continue
            if (isTimed && entry.count != 1) continue
            if (entry.priority > now) return
            openEntry(delegateFragment, entry, 3)
        }
    }

    /**
     * Matches the message id against a nonzero delayMillis on a level 1 entry. Nothing is sent
     * while chatLauncher is still null, that is, before openEntry has created it.
     */
    fun dispatchMessage(idText: IdText?) {
        if (idText == null || entries.isEmpty() || idText.text.isNullOrEmpty()) {
            return
        }
        for (entryNotice in entries) {
            if (idText.id == entryNotice.delayMillis && entryNotice.delayMillis != 0L && entryNotice.level == 1) {
                chatLauncher?.openWithText(idText.text, idText.id)
                return
            }
        }
    }

    /**
     * An entry whose tag names a special game or the sing game is gated on group status and opens
     * as a web dialog. Every other entry goes to the shared ChatLauncher, with delayMillis as its
     * entry id.
     */
    private fun openEntry(delegateFragment: DelegateFragment, entryInfo: EntryFunctionInfo, fromLocation: Int) {
        if (entryInfo.subtitle.isNullOrEmpty()) return
        if (!TextUtils.isEmpty(entryInfo.tag) && (isSpecialGame(entryInfo.tag) || getSingName() == entryInfo.tag)) {
            val groupStatusManager = GroupStatusManager.getInstance()
            // When the group is not live, a toast shows before any other check runs.
            if (groupStatusManager.isNotLive) {
                delegateFragment.showToast(KuqunResources.StringRes.notLiveTip)
                return
            }
            val guessManager = GuessManager.getInstance()
            // The dialog path is open only when no guess, PK, link-anchor, group battle or
            // across-battle state is active; otherwise control falls through to the toast below.
            if (!guessManager.isRunning() && !PKManager.isInPk()) {
                val groupStatusManager2 = GroupStatusManager.getInstance()
                if (!groupStatusManager2.isLinkAnchor && !GroupBattleUtils.isBattleOn() && !AcrossBattleManager.isGroupStatusActive()) {
                    val contains: Boolean
                    // A sing entry is refused with a toast when the group is already in a KTV
                    // game, or when special category E or G is set.
                    if (getSingName() == entryInfo.tag) {
                        val groupStatusManager3 = GroupStatusManager.getInstance()
                        if (groupStatusManager3.isKtvGame) {
                            KuqunUtils.showToast("已经处于此模式")
                            return
                        }
                        val groupStatusManager4 = GroupStatusManager.getInstance()
                        if (!groupStatusManager4.isSpecialCategoryE) {
                            val groupStatusManager5 = GroupStatusManager.getInstance()
                            if (!groupStatusManager5.isSpecialCategoryG) {
                                // Appends parameters with '&' straight after the subtitle.
                                // Example: subtitle "u?a=1" with teamId 42 and isKtvGame false
                                // gives "u?a=1&roomId=42&nobtn=0".
                                val stringBuilder = StringBuilder()
                                stringBuilder.append(entryInfo.subtitle)
                                stringBuilder.append("&roomId=")
                                var groupStatusManager6 = GroupStatusManager.getInstance()
                                stringBuilder.append(groupStatusManager6.teamId)
                                stringBuilder.append("&nobtn=")
                                groupStatusManager6 = GroupStatusManager.getInstance()
                                if (groupStatusManager6.isKtvGame) {
                                    contains = true
                                } else {
                                    contains = false
                                }
                                stringBuilder.append(if (contains) 1 else 0)
                                SingRoomStats.reportEntranceClick()
                                // The mini web dialog is dismissed only when the host is a
                                // KuQunChatFragment, and this happens before the new dialog event
                                // is posted.
                                if (delegateFragment is KuQunChatFragment) {
                                    delegateFragment.dismissMiniWebDialog()
                                }
                                EventBus.getDefault().post(GetCommonWebUrlEvent(stringBuilder.toString(), WebDialogParams.getDefaultParams(delegateFragment.getHostContext(), false)))
                                return
                            }
                        }
                        KuqunUtils.showToast("游戏中不能切换玩法")
                        return
                    }
                    // Other special games are blocked during a KTV game by a resource-based tip;
                    // otherwise the subtitle itself is posted unchanged.
                    val groupStatusManager7 = GroupStatusManager.getInstance()
                    if (groupStatusManager7.isKtvGame) {
                        KuqunUtils.showToast(delegateFragment.getResources().getString(KuqunResources.StringRes.ktvGameModeTip))
                        return
                    }
                    EventBus.getDefault().post(GetCommonWebUrlEvent(entryInfo.subtitle, WebDialogParams.getDefaultParams(delegateFragment.getHostContext(), false)))
                    return
                }
            }
            // The toast text depends only on whether link-anchor is set.
            val groupStatusManager8 = GroupStatusManager.getInstance()
            if (groupStatusManager8.isLinkAnchor) {
                KuqunUtils.showToast("心动模式中不能切换玩法")
            } else {
                KuqunUtils.showToast("当前模式无法开启活动")
            }
            return
        }
        // Created lazily on the first non-game open, then reused by later opens and by
        // dispatchMessage.
        if (chatLauncher == null) {
            chatLauncher = ChatLauncher()
        }
        chatLauncher?.setEntryId(entryInfo.delayMillis)
        chatLauncher?.launch(delegateFragment, entryInfo.subtitle, fromLocation, null)
    }

    companion object {
        /**
         * Each name getter reloads the AppConfig cache on every call and falls back to a fixed
         * default when the value is null or empty. A null tag therefore never matches.
         */
        @JvmStatic
        fun isSpecialGame(tag: String?): Boolean = getMonopolyName() == tag || getBombcatName() == tag || getFruitPartyName() == tag

        @JvmStatic
        fun getMonopolyName(): String {
            val name = AppConfig.loadCacheFile().getString(KuqunConfigKeys.monopolyGameName)
            return if (name.isNullOrEmpty()) "monopoly" else name
        }

        @JvmStatic
        fun getBombcatName(): String {
            val name = AppConfig.loadCacheFile().getString(KuqunConfigKeys.bombcatGameName)
            return if (name.isNullOrEmpty()) "bombcat" else name
        }

        @JvmStatic
        fun getFruitPartyName(): String {
            val name = AppConfig.loadCacheFile().getString(KuqunConfigKeys.fruitPartyGameName)
            return if (name.isNullOrEmpty()) "fruitParty" else name
        }

        @JvmStatic
        fun getSingName(): String {
            val name = AppConfig.loadCacheFile().getString(KuqunConfigKeys.singGameName)
            return if (name.isNullOrEmpty()) "sing" else name
        }
    }
}
