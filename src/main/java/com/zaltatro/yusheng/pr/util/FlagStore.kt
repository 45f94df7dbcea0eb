/*
 * Keeps string-keyed boolean flags in companion maps shared by all instances; clearFlags empties
 * only flags.
 */
package com.zaltatro.yusheng.pr.util

class FlagStore {
    companion object {
        val flags: MutableMap<String, Boolean> = mutableMapOf()
        private val secondaryFlags: MutableMap<String, Boolean> = mutableMapOf()

        fun clearFlags() {
            flags.clear()
        }
    }
}
