/*
 * Carries one refresh request for the recommend list. It holds the target business ids, a single
 * notify mode code with its index and size, and the request parameters and flags. Each
 * refreshByMode call overwrites the mode code, so only the most recent one counts until reset sets
 * the code back to 0, which isIdle and isEmptyAction both test for.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

import kotlin.LazyThreadSafetyMode
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams

class RefreshOption {
    /**
     * LazyThreadSafetyMode.NONE does no locking, so two threads touching this for the first time
     * at once can each create a separate BusinessInfo.
     */
    private val businessInfo by lazy(LazyThreadSafetyMode.NONE) {
        BusinessInfo()
    }

    /** Without an id, the official recommend module (the one whose refresh redraws the list). */
    fun addBusinessId(@RecommendBusinessConfig.BusinessId id: Int = RecommendBusinessConfig.BusinessId.BUSINESS_OFFICIAL_RECOMMEND) {
        businessInfo.positions.add(id)
    }

    fun addBusinessIds(list: List<Int>) {
        businessInfo.positions.addAll(list)
    }

    fun getBusinessIds(): List<Int> = businessInfo.positions

    var notifyOtherModel = false

    fun isEmptyAction() = refreshAction.notifyOp == 0

    /**
     * Mode 3 sets only the code and index; size keeps whatever an earlier call or reset left, for
     * example -1 right after reset.
     */
    fun refreshByMode3(opIndex: Int) {
        refreshAction.notifyOp = 3
        refreshAction.opIndex = opIndex
    }

    fun refreshByMode1(opIndex: Int, size: Int = 1) {
        refreshAction.notifyOp = 1
        refreshAction.opIndex = opIndex
        refreshAction.size = size
    }

    /**
     * Sets the code and size but leaves opIndex at its previous value.
     */
    fun refreshByModeMinus1(size: Int = 1) {
        refreshAction.notifyOp = -1
        refreshAction.size = size
    }

    fun refreshByMode2(opIndex: Int) {
        refreshAction.notifyOp = 2
        refreshAction.opIndex = opIndex
    }

    /**
     * The -1 values mark index and size as unset; code 0 makes both isIdle and isEmptyAction true.
     */
    fun reset() {
        refreshAction.notifyOp = 0
        refreshAction.opIndex = -1
        refreshAction.size = -1
    }

    private val refreshAction by lazy(LazyThreadSafetyMode.NONE) {
        RefreshAction()
    }

    val isIdle
        get() = refreshAction.notifyOp == 0

    val isModeMinus1
        get() = refreshAction.notifyOp == -1

    val isModeOne
        get() = refreshAction.notifyOp == 1

    val isModeThree
        get() = refreshAction.notifyOp == 3

    val isModeTwo
        get() = refreshAction.notifyOp == 2

    val optionValue
        get() = refreshAction.opIndex

    val optionExtra
        get() = refreshAction.size

    var requestParams: DataRequestParams? = null

    var refreshFlag = false

    override fun toString(): String {
        return "RefreshOption(notifyOtherModel=$notifyOtherModel, refreshAction=$refreshAction, requestParams=$requestParams)"
    }
}
