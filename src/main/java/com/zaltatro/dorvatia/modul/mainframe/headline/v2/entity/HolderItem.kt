/*
 * Lets list entries report a holder type. It also finds the first entry of a given type within a
 * leading slice of a list.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

interface HolderItem {

    fun getHolderType(): Int

    companion object {

        /**
         * Searches only the first [limit] items; an out-of-range limit searches nothing.
         * 可能会是-1(未找到)
         */
        fun indexOfHolderType(list: List<HolderItem?>?, type: Int, limit: Int): Int {
            if (list == null || list.isEmpty()) {
                return -1
            }

            // With 4 items, a limit of 2 checks indices 0 and 1, while a limit of 5 returns -1
            // even when a match exists. Null entries are skipped.
            val range = if (limit < 0 || limit > list.size) 0 else limit
            for (i in 0 until range) {
                val item = list[i]
                if (item != null && item.getHolderType() == type) return i
            }
            return -1
        }
    }
}
