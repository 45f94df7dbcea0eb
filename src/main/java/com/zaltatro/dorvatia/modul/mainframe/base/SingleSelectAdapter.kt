/*
 * Keeps at most one row selected and redraws only the rows whose selection state changes.
 */
package com.zaltatro.dorvatia.modul.mainframe.base

import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.ExposureGuardHelper
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport

/**
 * 同一时间只能选择一个
 * selectPosition 前先经 [ExposureGuardHelper.checkExposure] 校验
 */
abstract class SingleSelectAdapter(data: List<Any?>?) : GuessResultAdapter(data), NegativeReport {
    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    override fun selectPosition(position: Int) {
        val result = ExposureGuardHelper.checkExposure(
            AppFacade.getApplication(),
            selectedPosition,
            position, itemCount
        )

        // A false result from the exposure check leaves the current selection and the rows as they
        // are.
        if (!result) {
            return
        }

        // Clearing first redraws the old row; selecting the same position again redraws that row
        // through two notifications.
        clearSelection()

        selectedPosition = position

        notifyItemChanged(selectedPosition)
    }

    override fun clearSelection() {
        val prevPosition: Int = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION

        // NO_POSITION is negative, so nothing is notified when no row was selected.
        if (prevPosition >= 0) {
            notifyItemChanged(prevPosition)
        }
    }

}
