/*
 * Data-class event whose only field is the integer combo count comboSum.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

data class UpdateContinuousBtnBgEvent(
        val comboSum:Int) : BaseMarker
