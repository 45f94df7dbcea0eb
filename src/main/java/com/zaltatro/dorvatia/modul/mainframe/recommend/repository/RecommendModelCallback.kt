/*
 * Contract through which a business model reports that it loaded, failed with an ErrorInfo, or was
 * updated.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendBusinessDelegate

interface RecommendModelCallback {
    fun onModelLoaded(model: RecommendBusinessDelegate)
    fun onModelLoadFailed(model: RecommendBusinessDelegate, error: ErrorInfo)
    fun onModelUpdated(model: RecommendBusinessDelegate)
}
