/*
 * Event object that carries an optional StarRecommendEntity as a BaseMarker. data defaults to
 * null.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity

data class StarRecommendEvent(val data: StarRecommendEntity? = null) : BaseMarker
