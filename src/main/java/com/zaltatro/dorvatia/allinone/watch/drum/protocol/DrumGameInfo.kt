/*
 * Data class for the game info response; all four fields are nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class DrumGameInfo(val playId: String?, val playType: Int?, val status: Int?, val widgetUrl: String?) : BaseEntity
