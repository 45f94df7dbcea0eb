/*
 * Keeps account-note flags in memory, filled once on first read from FAConstant and stored
 * preferences; both public getters call loadSettings before reading.
 */
package com.zaltatro.dorvatia.modul.mine.account

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils

object AccountNoteManager {
    private var accountSwitchEnabled = true
    private var firstAccountNote = false
    private var accountSwitchShow = false
    private var initialized = false
    @JvmStatic
    val isAccountSwitchEnabled: Boolean
        get() {
            loadSettings()
            return accountSwitchEnabled
        }

    fun isFirstAccountNote(): Boolean {
        loadSettings()
        return firstAccountNote
    }

    /**
     * Writes the preference before clearing the cached flag, so a later first load also reads
     * false.
     */
    fun dismissFirstAccountNote() {
        SpUtils.put(
            AppFacade.getApplication(), "key_first_account_note", false
        )
        firstAccountNote = false
    }

    private fun loadSettings() {
        // Later calls return at once, so stored values are read only once.
        if (initialized) return

        accountSwitchEnabled = FAConstant.isMineFxIdShown()
        // A missing key defaults to true, so the note counts as first until dismissed; a stored
        // non-Boolean value makes the cast throw.
        firstAccountNote = SpUtils.get(
            AppFacade.getApplication(), "key_first_account_note", true
        ) as Boolean
        accountSwitchShow = SpUtils.get(
            AppFacade.getApplication(), "key_account_switch_show", true
        ) as Boolean

        initialized = true
    }
}
