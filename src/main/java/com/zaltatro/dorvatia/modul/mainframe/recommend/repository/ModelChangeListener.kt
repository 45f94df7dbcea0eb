/*
 * Callback contract notifying a listener that a recommend business model has changed.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendBusinessDelegate

interface ModelChangeListener {
    fun onModelChanged(model: RecommendBusinessDelegate)
}
