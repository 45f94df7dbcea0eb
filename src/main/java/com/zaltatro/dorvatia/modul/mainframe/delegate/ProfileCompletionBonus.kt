/*
 * Tracks which profile fields a user has filled in and turns them into percentage bonuses for
 * completion tips. All state sits in the companion, so it is shared across the process: a mode
 * flag picks one of two bonus tables, and a set holds the ids of completed types.
 * setCompletedByText and setCompletedByValue mark or unmark a type based on the field's content.
 * getTotalBonus sums the active table over the completed types, while getBonusText and the
 * per-type getters read a single entry.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.text.TextUtils

class ProfileCompletionBonus {
    companion object {
        /**
         * Read on every call, so switching modes changes totals and tips at once without
         * re-marking any items.
         */
        private var altBonusMode: Boolean = false
        private val normalBonusMap = HashMap<Int, Int>()
        /**
         * Ten entries of 10 each, so a fully completed profile also reaches 100 in this mode.
         */
        private val altBonusMap = HashMap<Int, Int>()
        /**
         * A set, so marking a type twice still counts it only once.
         */
        private val completedItems = HashSet<Int>()

        val typePhoto = 0
        val typeNickname = 1
        val typeAvatar = 2
        val typeGender = 3
        val typeSignature = 4
        val typeBirthday = 5
        val typeLocation = 6
        val typeTag = 7
        val typeHeight = 10
        val typeVoiceSign = 11

        fun setAltBonusMode(altBonusMode: Boolean) {
            this.altBonusMode = altBonusMode
        }

        init {
            // All eight normal entries add up to 100: 15+15+10+10+10+10+20+10. Height and voice sign
            // have no entry, so they add nothing in normal mode.
            normalBonusMap[typePhoto] = 15

            normalBonusMap[typeNickname] = 15

            normalBonusMap[typeAvatar] = 10

            normalBonusMap[typeGender] = 10

            normalBonusMap[typeSignature] = 10

            normalBonusMap[typeBirthday] = 10

            normalBonusMap[typeLocation] = 20

            normalBonusMap[typeTag] = 10

            altBonusMap[typePhoto] = 10
            altBonusMap[typeNickname] = 10

            altBonusMap[typeAvatar] = 10

            altBonusMap[typeGender] = 10

            altBonusMap[typeSignature] = 10

            altBonusMap[typeBirthday] = 10

            altBonusMap[typeLocation] = 10

            altBonusMap[typeTag] = 10

            altBonusMap[typeHeight] = 10

            altBonusMap[typeVoiceSign] = 10

        }

        /**
         * Resets only the completed items; the mode flag keeps its value.
         */
        fun clearCompleted() {
            completedItems.clear()
        }

        fun markCompleted(type: Int) {
            if (!completedItems.contains(type)) {
                completedItems.add(type)
            }
        }

        fun unmarkCompleted(type: Int) {
            if (completedItems.contains(type)) {
                completedItems.remove(type)
            }
        }

        fun getBonusText(type: Int): String {
            return formatBonusTip(getBonus(type))
        }

        /**
         * A type missing from the active map still counts as 10. For example, height in normal mode
         * shows +10% but adds 0 to getTotalBonus.
         */
        private fun getBonus(type: Int): Int {
            val bonus = if (altBonusMode) altBonusMap[type] else normalBonusMap[type]
            return bonus ?: 10
        }

        /**
         * For example, a bonus of 15 gives "完善信息+15%".
         */
        fun formatBonusTip(bonus: Int): String {
            return "完善信息+$bonus%"
        }

        fun getVoiceSignBonus(): Int = getBonus(typeVoiceSign)

        fun getSexBonus(): Int = getBonus(typeGender)

        fun getLocationBonus(): Int = getBonus(typeLocation)

        fun getHeightBonus(): Int = getBonus(typeHeight)

        fun getSignatureBonus(): Int = getBonus(typeSignature)

        fun getBirthdayBonus(): Int = getBonus(typeBirthday)

        fun getLabelBonus(): Int = getBonus(typeTag)

        /**
         * Types absent from the active table add nothing here, unlike getBonus, which falls back
         * to 10. For example, photo, height and voice sign total 30 in alt mode but 15 in normal
         * mode.
         */
        fun getTotalBonus(): Int {
            var total = 0
            if (!altBonusMode) {
                for (it in completedItems) {
                    normalBonusMap[it]?.let {
                        total += it
                    }

                }
            } else {
                for (it in completedItems) {
                    altBonusMap[it]?.let {
                        total += it
                    }
                }
            }
            return total
        }

        fun setCompletedByText(type: Int, text: String?) {
            // TextUtils.isEmpty is true for null and "", so text made only of spaces still counts
            // as filled.
            if (!TextUtils.isEmpty(text)) {
                markCompleted(type)
            } else {
                unmarkCompleted(type)
            }
        }

        fun setCompletedByValue(type: Int, value: Int?) {
            // Null, zero and negative values unmark the type; a value such as 170 marks it.
            if (value == null || value <= 0) {
                unmarkCompleted(type)
            } else {
                markCompleted(type)
            }
        }
    }
}
