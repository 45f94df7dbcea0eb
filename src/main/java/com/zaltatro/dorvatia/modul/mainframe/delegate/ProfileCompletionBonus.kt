package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2

/**
 * Process-wide state: which profile items are filled, and the percentage bonus each one adds. Mode
 * changes and completed items persist until changed or cleared.
 */
object ProfileCompletionBonus {
    private var altBonusMode: Boolean = false
    private val normalBonusMap = HashMap<Int, Int>()
    private val altBonusMap = HashMap<Int, Int>()
    private val completedItems = HashSet<Int>()

        private val TYPE_NONE = 0
        private val TYPE_NICKNAME = 1
        private val TYPE_AVATAR = 2
        private val TYPE_GENDER = 3
        private val TYPE_SIGNATURE = 4
        private val TYPE_BIRTHDAY = 5
        private val TYPE_AREA = 6
        private val TYPE_TAG = 7
        private val TYPE_EXTRA_A = 10
        private val TYPE_EXTRA_B = 11

    fun getTypeNone(): Int = TYPE_NONE

    fun getTypeNickname(): Int = TYPE_NICKNAME
    fun setAltBonusMode(altBonusMode: Boolean) {
        this.altBonusMode = altBonusMode
    }

    fun getTypeAvatar(): Int = TYPE_AVATAR

    fun getTypeGender(): Int = TYPE_GENDER

    fun getTypeSignature(): Int = TYPE_SIGNATURE

    fun getTypeBirthday(): Int = TYPE_BIRTHDAY

    fun getTypeArea(): Int = TYPE_AREA

    fun getTypeTag(): Int = TYPE_TAG

    fun getTypeExtraA(): Int = TYPE_EXTRA_A

    fun getTypeExtraB(): Int = TYPE_EXTRA_B


    init {
        // All eight normal entries add up to 100: 15+15+10+10+10+10+20+10. EXTRA_A and EXTRA_B
        // have no entry, so they add nothing in normal mode.
        normalBonusMap[TYPE_NONE] = 15

        normalBonusMap[TYPE_NICKNAME] = 15

        normalBonusMap[TYPE_AVATAR] = 10

        normalBonusMap[TYPE_GENDER] = 10

        normalBonusMap[TYPE_SIGNATURE] = 10

        normalBonusMap[TYPE_BIRTHDAY] = 10

        normalBonusMap[TYPE_AREA] = 20

        normalBonusMap[TYPE_TAG] = 10

        // The alt map gives all ten types 10 each, so completing every one also totals 100.
        altBonusMap[TYPE_NONE] = 10
        altBonusMap[TYPE_NICKNAME] = 10

        altBonusMap[TYPE_AVATAR] = 10

        altBonusMap[TYPE_GENDER] = 10

        altBonusMap[TYPE_SIGNATURE] = 10

        altBonusMap[TYPE_BIRTHDAY] = 10

        altBonusMap[TYPE_AREA] = 10

        altBonusMap[TYPE_TAG] = 10

        altBonusMap[TYPE_EXTRA_A] = 10

        altBonusMap[TYPE_EXTRA_B] = 10

    }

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
        val bonus = if (altBonusMode) altBonusMap[type] else normalBonusMap[type]
        val bonusText = if (bonus == null) null else "完善信息+$bonus%"
        // A type missing from the active map still shows "+10%". For example, EXTRA_A in normal
        // mode shows +10% but adds 0 to getTotalBonus.
        return if ((StringUtils2.isEmpty(bonusText))) "完善信息+10%" else bonusText!!
    }

    /**
     * Only completed types found in the active map count. Switching mode recomputes the total from
     * the same completedItems.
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
        if (!TextUtils.isEmpty(text)) {
            markCompleted(type)
        } else {
            unmarkCompleted(type)
        }
    }

    fun setCompletedByValue(type: Int, value: Int?) {
        // Null, zero and negative all count as not filled.
        if (value == null || value <= 0) {
            unmarkCompleted(type)
        } else {
            markCompleted(type)
        }
    }

}
